// Stand-in for CameraX's SurfaceRequest: a camera asking for a surface of a resolution, dynamic
// range and frame rates. The camera is a device, so the request only keeps the surface it is given
// (its serviced future then completes), with the consumer to tell when the camera is done with it,
// and whether it was invalidated.
package camera

import androidx.core.util.Consumer
import android.util.Range
import android.util.Size
import app.camerainfo.RangeSpec
import java.util.concurrent.CompletableFuture
import android.view.Surface
import java.util.concurrent.Executor

class CameraSurfaceRequest(
    val resolution: Size,
    val format: Int,
    val dynamicRange: RangeSpec = RangeSpec(),
    val frameRateRange: Range<Int> = Range(30, 30),
) {
    class ServicedState {
        val future = CompletableFuture<Surface>()
    }

    val servicedState = ServicedState()
    var surface: Surface? = null
        private set
    var resultExecutor: Executor? = null
        private set
    var resultConsumer: Consumer<Any?>? = null
        private set
    var invalidated = false
        private set

    /**
     * A second call replaces the kept surface and consumer, where CameraX's SurfaceRequest tells
     * the new consumer that a surface was already provided.
     */
    fun provideSurface(surface: Surface, executor: Executor, resultConsumer: Consumer<Any?>) {
        this.surface = surface
        this.resultExecutor = executor
        this.resultConsumer = resultConsumer
        servicedState.future.complete(surface)
    }

    fun invalidate() {
        invalidated = true
    }
}
