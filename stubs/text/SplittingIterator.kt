// Stand-in for Guava's Splitter.SplittingIterator: the pieces of a sequence between separators,
// each trimmed with the splitter's trimmer (holder.owner), at most holder.aux pieces. By default a
// separator is one character that the matcher matches.
package text

import camera.session.ComponentHolder

open class SplittingIterator(holder: ComponentHolder, private val toSplit: CharSequence, private val matcher: (Char) -> Boolean) :
    Iterator<String> {
    @Suppress("UNCHECKED_CAST")
    private val trimmer = holder.owner as (Char) -> Boolean
    private var limit = holder.aux
    private var offset = 0
    private var next: String? = null

    /** Where the next separator at or after start begins, or -1. */
    open fun separatorStart(start: Int): Int {
        for (i in start until toSplit.length) if (matcher(toSplit[i])) return i
        return -1
    }

    /** Where the separator that begins at separatorPosition ends. */
    open fun separatorEnd(separatorPosition: Int): Int = separatorPosition + 1

    override fun hasNext(): Boolean {
        if (next == null && offset != -1) next = computeNext()
        return next != null
    }

    override fun next(): String {
        if (!hasNext()) throw NoSuchElementException()
        return next!!.also { next = null }
    }

    private fun computeNext(): String {
        var start = offset
        var end: Int
        val separatorPosition = if (limit == 1) -1 else separatorStart(offset)
        // Empty pieces are always returned here, with no omit-empty option, and a zero-length
        // separator match is not stepped past as Guava does.
        if (separatorPosition == -1) {
            end = toSplit.length
            offset = -1
        } else {
            end = separatorPosition
            offset = separatorEnd(separatorPosition)
        }
        while (start < end && trimmer(toSplit[start])) start++
        while (end > start && trimmer(toSplit[end - 1])) end--
        limit--
        return toSplit.subSequence(start, end).toString()
    }
}
