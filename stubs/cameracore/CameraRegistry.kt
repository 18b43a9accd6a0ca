// Stand-in for CameraX's CameraRepository: the cameras by id, those being released and the deinit
// future with its completer.
package cameracore

import androidx.concurrent.futures.CallbackToFutureAdapter
import pending.ListenableResult

class CameraRegistry {
    val lock = Any()
    val cameras = LinkedHashMap<String, Camera>()
    val releasingCameras = HashSet<Camera>()
    var deinitFuture: ListenableResult? = null
    var deinitCompleter: CallbackToFutureAdapter.Completer<Any?>? = null

    fun interface Camera {
        fun release(): ListenableResult
    }
}
