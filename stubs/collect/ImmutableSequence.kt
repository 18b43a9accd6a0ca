// Stand-in for Guava's ImmutableList.builder() under an invented name.
package collect

object ImmutableSequence {
    @JvmStatic
    fun builder() = Builder()

    class Builder {
        private val elements = ArrayList<Any?>()

        // A null element is kept, where Guava's ImmutableList.Builder throws NullPointerException.
        fun add(element: Any?) = apply { elements.add(element) }

        fun build() = ArraySequence(elements)
    }
}
