// Stand-in for the Facebook SDK's UserSettingsManager (R8-renamed): c tells whether app events are
// logged automatically (on unless the app turns it off).
package k4

object K_2 {
    @JvmField var autoLogAppEventsEnabled = true

    @JvmStatic
    fun c(): Boolean = autoLogAppEventsEnabled
}
