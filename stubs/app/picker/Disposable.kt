// Stand-in for Media3's Transformer as the audio extraction holds it: disposing cancels its export.
// Encoders are devices and this machine has none, so an export that starts fails with
// ERROR_CODE_ENCODING_FORMAT_UNSUPPORTED, told to the listeners.
package app.picker

import D2.B0_2
import D2.D_2
import D2.E_2
import D2.b0_2
import D2.o_2

open class Disposable {
    var disposed = false

    val listeners = mutableListOf<B0_2>()

    fun dispose() {
        disposed = true
    }

    /** An edited item is exported as a composition of one sequence. */
    fun start(item: D_2, path: String) = start(o_2(listOf(E_2(listOf(item))), 0), path)

    /** 0 (not started): no export runs once start has returned. */
    fun getProgress(holder: StepState): Int = 0

    fun start(composition: o_2, path: String) =
        listeners.forEach { it.b(composition, b0_2(), CallContext("No encoders found for $path", null, 4003)) }
}
