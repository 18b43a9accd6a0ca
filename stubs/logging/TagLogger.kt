// Stand-in for Google datatransport's Logging: tags prefixed "TRuntime.", formatted messages.
package logging

import android.util.Log

object TagLogger {
    @JvmStatic
    fun tagFor(name: String) = "TRuntime.$name"

    @JvmStatic
    fun warn(tag: String, format: String, argument: Any?) {
        Log.w(tagFor(tag), String.format(format, argument))
    }
}
