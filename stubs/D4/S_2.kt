// Stand-in for the Facebook SDK's Utility (R8-renamed): f turns a JSON array into a set of its strings
// (null for a missing or empty array).
package D4

import org.json.JSONArray

object S_2 {
    @JvmStatic
    fun f(array: Any?): HashSet<String>? {
        if (array !is JSONArray || array.length() == 0) return null
        return (0 until array.length()).mapTo(HashSet()) { array.getString(it) }
    }
}
