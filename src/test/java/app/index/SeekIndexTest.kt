/*
 * Checks that SeekIndex finds the same floor and ceiling samples for a time whether its times are
 * stored ascending or scrambled. The order array lists sample indices by ascending time: 2, 1, 3,
 * 0 for times 20, 10, 0, 10.
 */
package app.index

import org.junit.Assert.assertEquals
import org.junit.Test

class SeekIndexTest {
    private fun index(times: LongArray, order: IntArray, sorted: Boolean) =
        SeekIndex(TrackFormat(), LongArray(4), IntArray(4), 1, times, IntArray(4), order, sorted, 30, 4)

    @Test
    fun sortedAndUnsortedTablesFindTheSameSamples() {
        val sorted = index(longArrayOf(0, 10, 10, 20), intArrayOf(0, 1, 2, 3), true)
        val unsorted = index(longArrayOf(20, 10, 0, 10), intArrayOf(2, 1, 3, 0), false)
        // Sorted times 0, 10, 10, 20: 10 floors to 1 and ceils to 2, the two tied samples; 5
        // floors to 0; 25 has no ceiling and -1 no floor, both -1; 15 ceils to 3. The unsorted
        // answers name the same samples by their scrambled indices.
        val expected = listOf(listOf(1, 2, 0, -1, -1, 3), listOf(1, 3, 2, -1, -1, 0))
        listOf(sorted, unsorted).forEachIndexed { i, table ->
            assertEquals(expected[i], listOf(table.findFloorIndex(10), table.findCeilIndex(10), table.findFloorIndex(5),
                table.findCeilIndex(25), table.findFloorIndex(-1), table.findCeilIndex(15)))
        }
        assertEquals(0x20000000, sorted.flags[3])
    }
}
