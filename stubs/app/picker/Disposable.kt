// Stand-in for Media3's Transformer as the audio extraction holds it: disposing cancels its export.
// Encoders are devices and this machine has none, so an export that starts fails with
// ERROR_CODE_ENCODING_FORMAT_UNSUPPORTED, told to the listeners.
package app.picker

import D2.B0_2
import D2.b0_2
import D2.o_2

open class Disposable {
    var disposed = false

    val listeners = mutableListOf<B0_2>()

    fun dispose() {
        disposed = true
    }

    fun start(composition: o_2, path: String) =
        listeners.forEach { it.b(composition, b0_2(), CallContext("No encoders found for $path", null, 4003)) }
}
