/*
 * Exercises MapViewSet as a live view over a CompactMap, with mode 0 giving entries and mode 1
 * giving keys. Removals through the view, its iterator or clear change the backing map directly.
 */
package app.audio

import java.util.AbstractMap.SimpleEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MapViewSetTest {
    private fun map() = CompactMap().apply { for (i in 0 until 10) put("k$i", i) }

    @Test
    fun entrySetView() {
        val map = map()
        val entries = MapViewSet(map, 0)
        // Entries come back in insertion order and compare equal to plain entries by key and
        // value.
        assertEquals((0 until 10).map { SimpleEntry("k$it", it) }, entries.toList())
        assertTrue(entries.contains(SimpleEntry("k3", 3)))
        assertFalse(entries.contains(SimpleEntry("k3", 4)))
        // An entry is removed only when its value also matches.
        assertFalse(entries.remove(SimpleEntry("k3", 4)))
        assertTrue(entries.remove(SimpleEntry("k3", 3)))
        assertEquals(9, entries.size)
        assertEquals(null, map["k3"])
        assertEquals(9, map["k9"])
    }

    @Test
    fun keySetView() {
        val map = map()
        val keys = MapViewSet(map, 1)
        val it = keys.iterator()
        // Removing the even-numbered keys through the iterator leaves k1, k3, k5, k7 and k9.
        while (it.hasNext()) if ((it.next() as String).last().digitToInt() % 2 == 0) it.remove()
        assertEquals(setOf("k1", "k3", "k5", "k7", "k9"), keys.toSet())
        assertTrue(keys.remove("k5"))
        assertFalse(keys.remove("k5"))
        // Copying into a HashMap shows the backing map holds exactly the keys the view kept.
        assertEquals(mapOf("k1" to 1, "k3" to 3, "k7" to 7, "k9" to 9), HashMap(map))
        keys.clear()
        assertTrue(map.isEmpty())
    }
}
