// Stand-in for an unidentified frame-processor listener (R8-renamed): a takes the callback.
package H8

fun interface y0_2 {
    fun a(callback: l_2)
}
