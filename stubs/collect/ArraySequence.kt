// Stand-in for Guava's ImmutableList under an invented name.
package collect

class ArraySequence<E>(elements: List<E>) : AbstractList<E>() {
    private val elements = ArrayList(elements)

    override val size get() = elements.size

    override fun get(index: Int) = elements[index]
}
