// Stand-in for the Facebook SDK's UserSettingsManager (R8-renamed): c tells whether app events are
// logged automatically (on unless the app turns it off); a is the manager itself (e loads the
// settings once), g the setting the scheduled work needs (a its value).
package k4

object K_2 {
    @JvmField var autoLogAppEventsEnabled = true

    @JvmField var initialized = false

    @JvmField val g = Setting(true)

    val a: K_2
        get() = this

    @JvmStatic
    fun c(): Boolean = autoLogAppEventsEnabled

    @JvmStatic
    fun isEnabled(): Boolean = c()

    fun e() {
        initialized = true
    }

    class Setting(@JvmField var value: Boolean) {
        fun a() = value
    }
}
