// Stand-in for Guava's ImmutableList under an invented name.
package collect

class ArraySequence(elements: List<Any?>) : AbstractList<Any?>() {
    private val elements = ArrayList(elements)

    override val size get() = elements.size

    override fun get(index: Int) = elements[index]
}
