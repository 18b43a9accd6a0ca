// Stand-in for the Facebook SDK's implicit purchase logging setting (from the app settings; off
// until set).
package iap

object IapSettings {
    @JvmField var enabled = false

    @JvmStatic
    fun isEnabled(): Boolean = enabled
}
