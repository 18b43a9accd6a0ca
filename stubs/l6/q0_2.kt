// Stand-in for Guava's ImmutableList (obfuscated): e is the empty list.
package l6

class q0_2 private constructor() : AbstractList<Any?>() {
    override val size get() = 0

    override fun get(index: Int): Any? = throw IndexOutOfBoundsException("$index")

    companion object {
        @JvmField
        val e = q0_2()
    }
}
