package app.export

import D2.B0_2
import app.picker.CallContext
import D2.b0_2
import D2.o_2
import app.render.AudioProbe

/**
 * The probe is finished with the same items whether the export succeeds or fails.
 */
class ExportDoneListener(
    val probe: AudioProbe,
    val items: List<*>
) : B0_2 {

    override fun a(composition: o_2, result: b0_2) {
        AudioProbe.finish(probe, items)
    }

    override fun b(composition: o_2, result: b0_2, error: CallContext) {
        AudioProbe.finish(probe, items)
    }
}
