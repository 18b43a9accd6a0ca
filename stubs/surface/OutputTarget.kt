// Stand-in for CameraX's SurfaceOutput (camera-core): hands out its surface and keeps the listener
// that its close event goes to.
package surface

import android.view.Surface
import java.util.concurrent.Executor
import java.util.function.Consumer

class OutputTarget(private val surface: Surface) {
    var listener: Consumer<Any?>? = null

    fun getSurface(executor: Executor, listener: Consumer<Any?>): Surface {
        // The executor is dropped; CameraX delivers the close event on it.
        this.listener = listener
        return surface
    }
}
