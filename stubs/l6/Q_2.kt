// Stand-in for Guava's ImmutableList statics (R8-renamed): k is copyOf; b is the class's shared
// empty-array constant.
package l6

object Q_2 {
    @JvmField
    val b = arrayOfNulls<Any>(0)

    @JvmStatic
    fun k(items: Iterable<Any?>): q0_2 = q0_2(items.toList())
}
