// Stand-in for webview_flutter_android's WebChromeClientImpl: the WebView's chrome client that Dart
// made. Each flag is what one callback answers at once (WebChromeClientSetter's cases 1 to 5 set
// them, in the pigeon order: file chooser, console message, JS alert, confirm, prompt); the call to
// Dart that the library makes besides is not here.
package webview.flutter

import android.net.Uri
import android.webkit.ConsoleMessage
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

class WebChromeClientImpl(val host: ClientPigeonState) : WebChromeClient() {
    var isGeolocationEnabled = false
    var isDialogsEnabled = false
    var isConsoleEnabled = false
    var isFullscreenEnabled = false
    var isPromptEnabled = false

    override fun onShowFileChooser(view: WebView?, callback: ValueCallback<Array<Uri>>?, params: FileChooserParams?) =
        isGeolocationEnabled

    override fun onConsoleMessage(message: ConsoleMessage?) = isDialogsEnabled

    /**
     * A true answer makes WebView wait for this JsResult to be confirmed or cancelled, which
     * nothing here does; the library confirms it once Dart replies.
     */
    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?) = isConsoleEnabled

    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?) = isFullscreenEnabled

    override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?) =
        isPromptEnabled
}
