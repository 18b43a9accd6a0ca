// Stand-in for the Facebook SDK's FacebookRequestErrorClassification: the Graph error codes of each
// category, from the app settings' "android_sdk_error_categories" or the SDK's defaults.
package config

import org.json.JSONArray

class ServerConfig(
    @JvmField val otherErrors: Set<Int>?,
    @JvmField val transientErrors: Set<Int>?,
    @JvmField val loginRecoverableErrors: Set<Int>?,
) {
    object defaults {
        fun create() = ServerConfig(null, setOf(2, 4, 9, 17, 341), setOf(102, 190, 412))
    }

    companion object {
        fun from(categories: JSONArray): ServerConfig {
            val codes = HashMap<String, Set<Int>>()
            for (i in 0 until categories.length()) {
                val category = categories.optJSONObject(i) ?: continue
                val items = category.optJSONArray("items") ?: continue
                // Subcodes are dropped; Facebook's classification keeps each code's "subcodes"
                // list too.
                codes[category.optString("name")] =
                    (0 until items.length()).mapNotNull { items.optJSONObject(it)?.optInt("code") }.toSet()
            }
            return ServerConfig(codes["other"], codes["transient"], codes["login_recoverable"])
        }
    }
}
