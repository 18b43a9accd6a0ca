// Stand-in for CameraX's initialisation attempt (R8-renamed): keeps the application context on
// CameraX and completes the completer (there is no camera factory to start here).
package I

import android.content.Context
import java.util.concurrent.Executor
import u0.h_2

class y_2(
    private val cameraX: A_2,
    private val context: Context,
    private val executor: Executor,
    private val attempt: Int,
    private val completer: h_2,
    private val startMs: Long,
) : Runnable {
    override fun run() {
        cameraX.c = context.applicationContext ?: context
        completer.a(null)
    }
}
