// Stand-in for Media3 Transformer's Listener (R8-renamed): a is told an export of the composition
// finished, b that it failed.
package D2

import app.picker.CallContext

interface B0_2 {
    fun a(composition: o_2, exportResult: b0_2)

    fun b(composition: o_2, exportResult: b0_2, exception: CallContext) {}
}
