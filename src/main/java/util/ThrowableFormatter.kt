/*
 * Turns a throwable, with its causes, into a single text through android.util.Log.
 */
package util

import android.util.Log

object ThrowableFormatter {
    /** The throwable's stack trace as logcat prints it. */
    fun formatThrowable(throwable: Throwable): String = Log.getStackTraceString(throwable)
}
