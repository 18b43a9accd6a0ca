// Stand-in for a CameraX runnable that R8 merged (obfuscated): kind 11 ends CameraX's shutdown by
// completing its completer.
package runnables

import androidx.concurrent.futures.CallbackToFutureAdapter

class IndexedRunnable(val kind: Int, val first: Any?, val second: Any?) : Runnable {
    /**
     * Every kind completes second here; first is never read.
     */
    override fun run() {
        (second as CallbackToFutureAdapter.Completer<Any?>).set(null)
    }
}
