// Stand-in for the Facebook SDK's MACARuleMatchingManager (R8-renamed): a is its instance, b whether it
// is on, c its rules.
package w4

import org.json.JSONArray

class d_2 {
    companion object {
        @JvmField val a = d_2()
        @JvmField var b = false
        @JvmField var c: JSONArray? = null
    }
}
