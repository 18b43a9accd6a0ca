/*
 * Writes a name and value pair at debug level under one fixed tag.
 */
package log

import android.util.Log

/** Debug log of a named value. */
object DebugLog {
    @JvmStatic
    fun log(name: String, value: Any?) {
        Log.d("ImageResizer", "$name: $value")
    }
}
