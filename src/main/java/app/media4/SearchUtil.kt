/*
 * Both searches start from Arrays.binarySearch, which requires ascending input. The result is then
 * moved to the requested end of a run of equal entries.
 */
package app.media4

import java.util.Arrays

/**
 * Binary searches over an ascending array. Where entries equal the value, [lastOfEqual] picks the
 * last of them, else the first; -1 when no entry lies on the searched side.
 */
object SearchUtil {
    /** The index of the latest entry at or below [value]. */
    @JvmStatic
    fun binarySearchFloor(array: LongArray, value: Long, lastOfEqual: Boolean): Int {
        val index = Arrays.binarySearch(array, value)
        // A miss returns -(insertion point) - 1, so -(index + 2) is the entry just below. E.g.
        // [10, 20, 30] with 25 gives -3 and then 1; with 5 it gives -1.
        return if (index < 0) -(index + 2) else edgeOfEqual(array, index, lastOfEqual)
    }

    /** The index of the earliest entry at or above [value]. */
    @JvmStatic
    fun binarySearchCeil(array: LongArray, value: Long, lastOfEqual: Boolean): Int {
        val index = Arrays.binarySearch(array, value)
        return when {
            index >= 0 -> edgeOfEqual(array, index, lastOfEqual)
            // inv() recovers the insertion point. When it equals the size, every entry lies below
            // the value, e.g. [10, 20, 30] with 35 gives -4, then 3, then -1.
            index.inv() == array.size -> -1
            else -> index.inv()
        }
    }

    private fun edgeOfEqual(array: LongArray, found: Int, last: Boolean): Int {
        var index = found
        // binarySearch may land on any of several equal entries, so the index is walked to the
        // last or first of the run.
        if (last) while (index < array.size - 1 && array[index + 1] == array[index]) index++
        else while (index > 0 && array[index - 1] == array[index]) index--
        return index
    }
}
