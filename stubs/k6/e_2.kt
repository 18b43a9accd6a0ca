// Stand-in for a Consumer interface (R8-renamed): accept.
package k6

fun interface e_2 {
    fun accept(input: Any?)
}
