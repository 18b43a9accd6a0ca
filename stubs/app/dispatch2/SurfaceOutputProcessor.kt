// Stand-in for CameraX's DefaultSurfaceProcessor (camera-core): the GL renderer is a device, so it
// only keeps the output surfaces registered with it.
package app.dispatch2

import android.view.Surface
import surface.OutputTarget
import java.util.concurrent.Executor

class SurfaceOutputProcessor(val executor: Executor) {
    val renderer = Renderer()
    val outputSurfaces = HashMap<OutputTarget, Surface>()

    class Renderer {
        val surfaces = ArrayList<Surface>()

        fun registerOutputSurface(surface: Surface) {
            surfaces.add(surface)
        }
    }
}
