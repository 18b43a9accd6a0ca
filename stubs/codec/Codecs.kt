// Stand-in for Guava's ImmutableList as Media3's EncoderSelector returns it: of copies a collection
// into a list that can't be changed.
package codec

class Codecs private constructor(items: List<Any?>) : List<Any?> by items {
    companion object {
        @JvmStatic
        fun of(items: Collection<*>) = Codecs(ArrayList(items))

        /**
         * Null elements are kept, where Guava's ImmutableList.copyOf throws NullPointerException.
         */
        @JvmStatic
        fun copyOf(items: Collection<*>) = of(items)
    }
}
