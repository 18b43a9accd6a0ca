// Stand-in for webview_flutter_android's WebViewClient made for Dart: its proxy API, with the
// pigeon registrar that its calls to Dart go through.
package webview.flutter

class WebViewClientHost(val api: Api) {
    class Api(val registrar: ProxyApiRegistrar)
}
