// Stand-in for CameraX's DefaultSurfaceProcessor snapshot resolver (R8-renamed): queues a snapshot
// with the quality and rotation on the processor's GL thread, for its next frame; fails it if the
// processor is released.
package D2

import u0.h_2
import u0.i_2

class v_2(private val processor: Y.e_2, private val jpegQuality: Int, private val rotationDegrees: Int) : i_2 {
    override fun b(completer: h_2): Any {
        processor.b(
            { processor.pendingSnapshots.add(Y.e_2.Snapshot(jpegQuality, rotationDegrees, completer)) },
            { completer.c(Exception("Failed to snapshot: DefaultSurfaceProcessor is released.")) },
        )
        return "DefaultSurfaceProcessor#snapshot"
    }
}
