package webview.flutter

/** The webview plugin's pigeon error: sent to Dart, or made from Dart's reply, as [code, message, details]. */
class WebViewError(val code: String, override val message: String?, val details: Any?) : Throwable(message)
