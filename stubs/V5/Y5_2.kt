// Stand-in for CameraX's Threads under an obfuscated name: c is runOnMain.
package V5

import android.os.Handler
import android.os.Looper

object Y5_2 {
    @JvmStatic
    fun c(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else Handler(Looper.getMainLooper()).post(runnable)
    }
}
