/*
 * Checks which JSON entries loadCacheEntries keeps as CacheEntry rules and how it reads them.
 */
package app.audio

import cache.CacheEntry
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CacheLoaderTest {
    @Test
    fun rulesWithKeywordsAreAdded() {
        CacheLoader.loadCacheEntries(
            JSONObject("""{"r1":{"k":"email,mail","v":"x"},"r2":{"k":""},"r3":"text","r4":{"k":"phone"}}""")
        )
        val rules = CacheEntry.current().associateBy { it.cache }
        // r2, with an empty keyword string, and r3, whose value is not an object, are both
        // skipped.
        assertEquals(setOf("r1", "r4"), rules.keys)
        // Keywords are split on commas and keep their order.
        assertEquals(listOf("email", "mail"), rules["r1"]!!.types)
        assertEquals("x", rules["r1"]!!.value)
        // A rule without v gets an empty value.
        assertEquals("", rules["r4"]!!.value)
    }
}
