// Stand-in for the Facebook SDK's Utility (R8-renamed): f turns a JSON array into a set of its strings
// (null for a missing or empty array); p asks the Graph API for "me" with the access token, and as
// there is no Graph server here the request waits in pending for whoever answers it.
package D4

import org.json.JSONArray

object S_2 {
    @JvmField
    val pending = ArrayList<Pair<v5.k_2, String>>()

    @JvmStatic
    fun f(array: Any?): HashSet<String>? {
        if (array !is JSONArray || array.length() == 0) return null
        return (0 until array.length()).mapTo(HashSet()) { array.getString(it) }
    }

    @JvmStatic
    fun p(callback: v5.k_2, accessToken: String) {
        pending.add(callback to accessToken)
    }
}
