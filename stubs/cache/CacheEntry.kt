// Stand-in for the Facebook SDK's MetadataRule: a rule (name, value, keywords) and the current rules.
package cache

import java.util.concurrent.CopyOnWriteArraySet

class CacheEntry(val cache: String, val value: String, val types: List<String>) {
    companion object {
        private val rules = CopyOnWriteArraySet<CacheEntry>()

        @JvmStatic
        fun current(): MutableCollection<CacheEntry> = rules
    }
}
