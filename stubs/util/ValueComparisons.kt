// Stand-in for the Kotlin standard library's compareValues (nulls first), under the name the tree
// calls.
package util

object ValueComparisons {
    @JvmStatic
    fun <T : Comparable<*>> compareValues(a: T?, b: T?): Int = kotlin.comparisons.compareValues(a, b)
}
