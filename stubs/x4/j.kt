// Stand-in for the Facebook SDK's in-app purchase check (R8-renamed): c tells whether the Play Billing
// Library is in the app.
package x4

object j {
    @JvmStatic
    fun c(): Boolean = try {
        Class.forName("com.android.billingclient.api.BillingClient")
        true
    } catch (e: ClassNotFoundException) {
        false
    }
}
