/*
 * Logs a throwable's text and stack trace at error level under the tag ErrorLogger.
 */
package app.extras

import android.util.Log

/** Logs a failure that is not passed on (a cleanup step that failed). */
object ErrorLogger {
    @JvmStatic
    fun log(error: Throwable) {
        Log.e("ErrorLogger", error.toString(), error)
    }
}
