// Stand-in for pigeon's generated reply handling (camera_android_camerax, webview_flutter_android):
// a failed call to Dart reaches its callback as Result.failure.
package unnamed

import app.dispatch.PigeonError
import webview.flutter.WebViewError

object PigeonErrors {
    @Suppress("UNCHECKED_CAST")
    private fun fail(error: Throwable, callback: Any) = (callback as (Result<Any?>) -> Unit)(Result.failure(error))

    @JvmStatic
    fun reportError(error: PigeonError, api: String, callback: Any) = fail(error, callback)

    @JvmStatic
    fun reportChannelError(code: String, message: String, details: String, api: String, callback: Any) =
        fail(PigeonError(code, message, details), callback)

    @JvmStatic
    fun reportWebViewError(error: WebViewError, api: String, callback: Any) = fail(error, callback)

    @JvmStatic
    fun reportWebViewChannelError(code: String, message: String, details: String, api: String, callback: Any) =
        fail(WebViewError(code, message, details), callback)
}
