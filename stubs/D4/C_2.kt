// Stand-in for the Facebook SDK's FetchedAppSettingsManager (R8-renamed), the app settings from the
// server: no network, so the server's settings of each app id are put in settings. k gives an app's
// settings (null if none), as does load; d hands the current app's settings to each callback queued in e.
package D4

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import org.json.JSONArray
import org.json.JSONObject

object C_2 {
    @JvmField val settings = ConcurrentHashMap<String, Settings>()
    @JvmField val e = ConcurrentLinkedQueue<Callback>()

    @JvmStatic
    fun d() {
        val current = settings[k4.v_2.b()]
        var callback = e.poll()
        while (callback != null) {
            callback.onSuccess(current)
            callback = e.poll()
        }
    }

    /**
     * forceRequery is ignored in this stub, whereas the Facebook SDK's query asks the server again
     * when it is set.
     */
    @JvmStatic
    fun k(applicationId: String?, forceRequery: Boolean): Settings? = settings[applicationId]

    /** getAppSettingsWithoutQuery. */
    @JvmStatic
    fun load(applicationId: String): Settings? = settings[applicationId]

    fun interface Callback {
        fun onSuccess(settings: Settings?)
    }

    /** The settings as the server sends them; n, o, r and s are the arrays the feature managers read. */
    class Settings(@JvmField val json: JSONObject) {
        val n: JSONArray? get() = json.optJSONArray("maca_rules")
        val o: JSONArray? get() = json.optJSONArray("standard_params")
        val r: JSONArray? get() = json.optJSONArray("sensitive_params")
        val s: JSONArray? get() = json.optJSONArray("blocklist_events")
        val serverConfig: config.ServerConfig
            get() = json.optJSONArray("android_sdk_error_categories")?.let { config.ServerConfig.from(it) }
                ?: config.ServerConfig.defaults.create()
    }
}
