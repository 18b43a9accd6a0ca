// Stand-in for CameraX camera-pipe: its log level checks.
package util

import android.util.Log

object LogLevels {
    @JvmStatic
    fun isErrorLoggable(): Boolean = Log.isLoggable("CXCP", Log.ERROR)
}
