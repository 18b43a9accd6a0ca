// Stand-in for the Facebook SDK's RedactedEventsManager (R8-renamed): a is its instance, b whether it is
// on; a() loads the app settings' redacted events ([{"key": redaction, "value": [event, ...]}]) into c.
package w4

import D4.C_2
import D4.S_2
import k4.v_2

class f {
    fun a() {
        val rules = C_2.k(v_2.b(), false)?.json?.optJSONArray("redacted_events") ?: return
        c.clear()
        for (i in 0 until rules.length()) {
            val rule = rules.getJSONObject(i)
            c[rule.getString("key")] = S_2.f(rule.optJSONArray("value")) ?: HashSet()
        }
    }

    companion object {
        @JvmField val a = f()
        @JvmField var b = false
        @JvmField val c = HashMap<String, HashSet<String>>()
    }
}
