// Stand-in for Google datatransport's Transformer (R8-renamed): apply turns an event into its payload.
package b5

fun interface e_2 {
    fun apply(input: Any?): Any?
}
