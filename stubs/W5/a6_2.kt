// Stand-in for the checks that R8 merged here (obfuscated): j = Guava's
// Preconditions.checkElementIndex, e and d = Media3's Assertions.checkArgument (d with a message).
package W5

object a6_2 {
    @JvmStatic
    fun j(index: Int, size: Int): Int {
        // A negative index gets the same message here, while Guava's message says the index must
        // not be negative.
        if (index < 0 || index >= size) throw IndexOutOfBoundsException("index ($index) must be less than size ($size)")
        return index
    }

    @JvmStatic
    fun e(expression: Boolean) {
        if (!expression) throw IllegalArgumentException()
    }

    @JvmStatic
    fun d(message: String, expression: Boolean) {
        if (!expression) throw IllegalArgumentException(message)
    }
}
