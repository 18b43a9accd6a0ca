// Stand-in for Guava's Function (R8-renamed): apply_2 is apply.
package q

fun interface a_2 {
    fun apply_2(input: Any?): Any?
}
