// Stand-in for Guava's CharMatcher.is(c).
package text

class SingleCharMatcher(private val match: Char) : (Char) -> Boolean {
    override fun invoke(c: Char): Boolean = c == match
}
