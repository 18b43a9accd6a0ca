// Stand-in for a Facebook SDK runnable (R8-renamed), kind 11: MetadataIndexer's rule update, which puts
// the app settings' automatic advanced matching rules ({name: {"k": "keyword,...", "v": value}}) in place
// of the current metadata rules.
package B4

import cache.CacheEntry

class d_2(val kind: Int) : Runnable {
    override fun run() {
        val rules = D4.C_2.k(k4.v_2.b(), false)?.json?.optJSONObject("aam_rules") ?: return
        CacheEntry.current().clear()
        for (name in rules.keys()) {
            val rule = rules.optJSONObject(name) ?: continue
            val keywords = rule.optString("k")
            if (keywords.isNotEmpty()) CacheEntry.current().add(CacheEntry(name, rule.optString("v"), keywords.split(",")))
        }
    }
}
