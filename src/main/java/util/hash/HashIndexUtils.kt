package util.hash

import t0.SortedIntSearch
import java.util.ConcurrentModificationException

/**
 * Hash code addressing utilities
 */
public object HashIndexUtils {
    public val emptyMarker: Any = Any()
    public val removedMarker: Any = Any()

    /**
     * Allocates elements and hashes with the given [newCapacity] as size.
     */
    public fun allocate(state: HashStore, newCapacity: Int) {
        state.hashes = IntArray(newCapacity)
        state.elements = arrayOfNulls(newCapacity)
    }

    /**
     * Returns the index of [element] with the given [hashCode], or a negative
     * value if it is not present.
     */
    public fun indexOf(state: HashStore, element: Any?, hashCode: Int): Int {
        val length = state.size
        if (length == 0) return -1
        val hash = try {
            // Needs hashes sorted over the first size entries. An out-of-range index means the
            // arrays changed mid-search.
            SortedIntSearch.binarySearch(length, hashCode, state.hashes)
        } catch (_: IndexOutOfBoundsException) {
            throw ConcurrentModificationException()
        }
        // The search may land anywhere in a run of equal hashes, so both sides are scanned.
        if (hash < 0 || element == state.elements[hash]) return hash

        // Equal element is to the right of first hash hit
        var right = hash + 1
        // Without a match, the result inverts the index after the run: a run at 3..5 gives -7.
        while (right < length && state.hashes[right] == hashCode) {
            if (element == state.elements[right]) return right
            right += 1
        }

        // Equal element is to the left of first hash hit
        var left = hash - 1
        while (left >= 0 && state.hashes[left] == hashCode) {
            if (element == state.elements[left]) return left
            left -= 1
        }

        // No search hit, return negative
        return right.inv()
    }
}
