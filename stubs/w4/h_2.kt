// Stand-in for the Facebook SDK's StdParamsEnforcementManager (R8-renamed): a is its instance, b whether
// it is on; a() loads the app settings' schema restrictions ([{"key": parameter, "value":
// [{"require_exact_match": bool, "potential_matches": [...]}]}]): regex ones into c, exact ones into d.
package w4

import D4.C_2
import D4.S_2
import k4.v_2

class h_2 {
    fun a() {
        c.clear()
        d.clear()
        val rules = C_2.k(v_2.b(), false)?.json?.optJSONArray("schema_restrictions") ?: return
        for (i in 0 until rules.length()) {
            val rule = rules.getJSONObject(i)
            val restrictions = rule.getJSONArray("value")
            for (j in 0 until restrictions.length()) {
                val restriction = restrictions.getJSONObject(j)
                val matches = S_2.f(restriction.optJSONArray("potential_matches")) ?: continue
                val target = if (restriction.optBoolean("require_exact_match")) d else c
                target.getOrPut(rule.getString("key")) { HashSet() }.addAll(matches)
            }
        }
    }

    companion object {
        @JvmField val a = h_2()
        @JvmField var b = false
        @JvmField val c = HashMap<String, HashSet<String>>()
        @JvmField val d = HashMap<String, HashSet<String>>()
    }
}
