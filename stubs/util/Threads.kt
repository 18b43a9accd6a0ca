// Stand-in for CameraX's Threads utility: whether this is the main thread.
package util

import android.os.Looper

object Threads {
    fun isMainThread(): Boolean = Looper.getMainLooper().thread === Thread.currentThread()
}
