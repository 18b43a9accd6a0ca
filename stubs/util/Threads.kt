// Stand-in for CameraX's Threads utility: whether this is the main thread, and runOnMain (at once
// on the main thread, else posted to it).
package util

import android.os.Handler
import android.os.Looper

object Threads {
    fun isMainThread(): Boolean = Looper.getMainLooper().thread === Thread.currentThread()

    fun runOnMain(runnable: Runnable) {
        if (isMainThread()) runnable.run() else Handler(Looper.getMainLooper()).post(runnable)
    }
}
