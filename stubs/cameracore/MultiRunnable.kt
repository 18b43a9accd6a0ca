// Stand-in for a CameraX runnable that R8 merged (obfuscated): kind 1 is CameraRepository's
// camera-released listener (the deinit completes when the last camera is released), kind 5 runs a
// fetch and completes its completer.
package cameracore

import androidx.concurrent.futures.CallbackToFutureAdapter
import fetch.FetchRequest

class MultiRunnable(val kind: Int, val first: Any?, val second: Any?) : Runnable {
    override fun run() {
        if (kind == 1) {
            val registry = first as CameraRegistry
            synchronized(registry.lock) {
                registry.releasingCameras.remove(second)
                if (registry.releasingCameras.isEmpty()) {
                    registry.deinitCompleter?.set(null)
                    registry.deinitCompleter = null
                    registry.deinitFuture = null
                }
            }
        } else {
            val completer = second as CallbackToFutureAdapter.Completer<Any?>
            try {
                completer.set((first as FetchRequest).call())
            } catch (e: Exception) {
                completer.setException(e)
            }
        }
    }
}
