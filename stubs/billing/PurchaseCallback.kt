// Stand-in for the Facebook SDK's in-app purchase logger: logs the purchases found for an app.
package billing

import android.content.Context

fun interface PurchaseCallback {
    fun logPurchases(context: Context)
}
