// Stand-in for CameraX's merged consumer lambdas (camera-core, camera-video): kind 3 is
// DefaultSurfaceProcessor's output-closed handler; the other kinds hand the value to the consumer
// they wrap.
package shared

import app.dispatch2.SurfaceOutputProcessor
import surface.OutputTarget
import java.util.function.Consumer

class IndexedConsumer(private val kind: Int, private val first: Any?, private val second: Any?) : Consumer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        // Kind 3 only removes the output; CameraX also closes it and unregisters its surface.
        if (kind == 3) (first as SurfaceOutputProcessor).outputSurfaces.remove(second as OutputTarget)
        else (first as Consumer<Any?>).accept(value)
    }
}
