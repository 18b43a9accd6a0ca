// Stand-in for CameraX's SurfaceRequest: a camera asking for a surface of a resolution. The camera
// is a device, so the request only keeps the surface it is given, with the consumer to tell when
// the camera is done with it, and whether it was invalidated.
package camera

import I0.a_2
import android.util.Size
import android.view.Surface
import java.util.concurrent.Executor

class CameraSurfaceRequest(val resolution: Size, val format: Int) {
    var surface: Surface? = null
        private set
    var resultExecutor: Executor? = null
        private set
    var resultConsumer: a_2? = null
        private set
    var invalidated = false
        private set

    fun provideSurface(surface: Surface, executor: Executor, resultConsumer: a_2) {
        this.surface = surface
        this.resultExecutor = executor
        this.resultConsumer = resultConsumer
    }

    fun invalidate() {
        invalidated = true
    }
}
