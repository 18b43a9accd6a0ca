package app.export

import D2.B0_2
import app.picker.CallContext
import D2.b0_2
import D2.o_2
import app.render.TimelineRenderer

/**
 * The renderer is finished with the same items whether the export succeeds or fails.
 */
class ExportDoneListener(
    val renderer: TimelineRenderer,
    val items: List<*>
) : B0_2 {

    override fun a(composition: o_2, result: b0_2) {
        TimelineRenderer.finish(renderer, items)
    }

    override fun b(composition: o_2, result: b0_2, error: CallContext) {
        TimelineRenderer.finish(renderer, items)
    }
}
