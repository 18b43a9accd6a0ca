package app.extras

import extrasbase.ExtrasBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ExtrasMapTest {
    @Test
    fun copiesTheSeedWithoutSharingIt() {
        val seed = ExtrasBase(0).apply { values["key"] = 1 }
        val extras = ExtrasMap(seed)
        extras.values["other"] = 2
        assertEquals(mapOf("key" to 1, "other" to 2), extras.values)
        assertEquals(mapOf("key" to 1), seed.values)
        assertTrue(ExtrasMap(0).values.isEmpty())
    }
}
