/*
 * Checks HashIndexUtils.indexOf on a store whose hashes are sorted.
 */
package util.hash

import java.util.ConcurrentModificationException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class HashIndexUtilsTest {
    @Test
    fun findsTheElementAmongEqualHashesOrTheInvertedEndOfTheRun() {
        val store = HashStore()
        HashIndexUtils.allocate(store, 4)
        intArrayOf(1, 5, 5, 9).copyInto(store.hashes)
        arrayOf<Any?>("a", "b", "c", "d").copyInto(store.elements)
        store.size = 4
        assertEquals(2, HashIndexUtils.indexOf(store, "c", 5))
        // "x" is not in the run of 5s at 1 and 2, so the result is the inverse of 3; hash 7,
        // absent, also belongs before index 3.
        assertEquals(3.inv(), HashIndexUtils.indexOf(store, "x", 5))
        assertEquals(3.inv(), HashIndexUtils.indexOf(store, "x", 7))
        assertEquals(-1, HashIndexUtils.indexOf(HashStore(), "a", 1))
        store.size = 5
        // A size beyond the arrays is reported as a concurrent modification.
        assertThrows(ConcurrentModificationException::class.java) { HashIndexUtils.indexOf(store, "x", 10) }
    }
}
