// Stand-in for the Facebook SDK's SensitiveParamsManager (R8-renamed): a is its instance, b whether it is
// on; a(rules) loads [{"key": event, "value": [parameter, ...]}]: the "_MTSDK_Default_" event's
// parameters (sensitive in every event) into c, the others by event into d.
package w4

import D4.S_2
import org.json.JSONArray

class i_2 {
    fun a(rules: JSONArray?) {
        c.clear()
        d.clear()
        if (rules == null) return
        for (i in 0 until rules.length()) {
            val rule = rules.getJSONObject(i)
            val params = S_2.f(rule.optJSONArray("value")) ?: continue
            if (rule.getString("key") == "_MTSDK_Default_") c.addAll(params) else d[rule.getString("key")] = params
        }
    }

    companion object {
        @JvmField val a = i_2()
        @JvmField var b = false
        @JvmField val c = HashSet<String>()
        @JvmField val d = HashMap<String, HashSet<String>>()
    }
}
