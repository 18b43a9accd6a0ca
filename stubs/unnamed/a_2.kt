// Stand-in for R8-outlined helpers: k joins four parts into a string; z makes a pigeon
// connection error.
package unnamed

import webview.flutter.WebViewError

object a_2 {
    @JvmStatic
    fun k(a: String, b: Any?, c: String, d: String): String = a + b + c + d

    @JvmStatic
    fun z(code: String, message: String, details: String): WebViewError = WebViewError(code, message, details)
}
