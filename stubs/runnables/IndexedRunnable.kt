// Stand-in for a CameraX runnable that R8 merged (obfuscated): kind 11 ends CameraX's shutdown by
// completing its completer.
package runnables

import futures.FutureCompleter

class IndexedRunnable(val kind: Int, val first: Any?, val second: Any?) : Runnable {
    override fun run() {
        (second as FutureCompleter).set(null)
    }
}
