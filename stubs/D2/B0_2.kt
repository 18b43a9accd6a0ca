// Stand-in for Media3 Transformer's Listener (R8-renamed): a is told an export of the composition
// finished.
package D2

interface B0_2 {
    fun a(composition: Any?, exportResult: b0_2)
}
