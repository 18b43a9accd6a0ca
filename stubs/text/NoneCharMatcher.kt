// Stand-in for Guava's CharMatcher.none(): matches no character (a trimmer that trims nothing).
package text

class NoneCharMatcher private constructor() : (Char) -> Boolean {
    override fun invoke(c: Char): Boolean = false

    companion object {
        @JvmField
        val INSTANCE = NoneCharMatcher()
    }
}
