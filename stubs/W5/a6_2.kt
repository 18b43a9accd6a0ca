// Stand-in for Guava's Preconditions (obfuscated): j = checkElementIndex.
package W5

object a6_2 {
    @JvmStatic
    fun j(index: Int, size: Int): Int {
        if (index < 0 || index >= size) throw IndexOutOfBoundsException("index ($index) must be less than size ($size)")
        return index
    }
}
