// Stand-in for androidx.collection's ContainerHelpers.binarySearch (R8 name t0): binary search over
// the first size entries of a sorted array; the index, or the inverted insertion point.
package t0

object SortedIntSearch {
    fun binarySearch(size: Int, value: Int, array: IntArray): Int {
        var low = 0
        var high = size - 1
        while (low <= high) {
            val mid = (low + high) ushr 1
            when {
                array[mid] < value -> low = mid + 1
                array[mid] > value -> high = mid - 1
                else -> return mid
            }
        }
        return low.inv()
    }
}
