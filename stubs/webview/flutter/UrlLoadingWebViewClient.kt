// Stand-in for webview_flutter_android's WebViewClientImpl: the WebView's client that Dart made. It
// answers shouldOverrideUrlLoading with returnValueForShouldOverrideUrlLoading at once (the call to
// Dart that the library makes besides is not here).
package webview.flutter

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class UrlLoadingWebViewClient : WebViewClient() {
    var returnValueForShouldOverrideUrlLoading = false

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?) = returnValueForShouldOverrideUrlLoading
}
