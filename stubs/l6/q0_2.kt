// Stand-in for Guava's ImmutableList (obfuscated): a list that does not change (of a list, or copyOf an
// array); e is the empty list.
package l6

/**
 * Accepts null elements, which Guava's ImmutableList rejects with NullPointerException.
 */
class q0_2(items: List<Any?>) : List<Any?> by items.toList() {
    constructor(items: Array<*>) : this(items.asList())

    companion object {
        @JvmField
        val e = q0_2(emptyList())
    }
}
