// Stand-in for ReLinker's ReLinkerInstance logging: log formats a message and hands it to the logger.
package bridge

import android.util.Log
import java.util.Locale

open class PigeonRequest {
    open fun log(format: String, vararg args: Any?) {
        // Always logs to Logcat, unlike ReLinker, which logs only through a logger that was set.
        Log.d("ReLinker", String.format(Locale.US, format, *args))
    }
}
