// Stand-in for an R8-merged runnable (R8-renamed). Kind 11: the Facebook SDK MetadataIndexer's rule
// update, which puts the app settings' automatic advanced matching rules ({name: {"k": "keyword,...",
// "v": value}}) in place of the current metadata rules. Kind 4: CameraX's no-op run when a GL task
// can't be queued.
package B4

import cache.CacheEntry

class d_2(val kind: Int) : Runnable {
    override fun run() {
        if (kind == 4) return
        val rules = D4.C_2.k(k4.v_2.b(), false)?.json?.optJSONObject("aam_rules") ?: return
        CacheEntry.current().clear()
        for (name in rules.keys()) {
            val rule = rules.optJSONObject(name) ?: continue
            val keywords = rule.optString("k")
            if (keywords.isNotEmpty()) CacheEntry.current().add(CacheEntry(name, rule.optString("v"), keywords.split(",")))
        }
    }
}
