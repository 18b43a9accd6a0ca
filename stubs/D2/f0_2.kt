// Stand-in for CameraX's GL renderer initialisation task (R8-renamed): initialises the processor's
// renderer for the dynamic range, then completes the completer (or fails it).
package D2

import app.camerainfo.RangeSpec
import u0.h_2

class f0_2(private val processor: Y.e_2, private val dynamicRange: RangeSpec, private val completer: h_2) : Runnable {
    override fun run() {
        try {
            processor.a.init(dynamicRange)
            completer.a(null)
        } catch (e: RuntimeException) {
            completer.c(e)
        }
    }
}
