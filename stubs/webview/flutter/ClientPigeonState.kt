// Stand-in for webview_flutter_android's WebChromeClient proxy API: what its host handlers and the
// clients it makes reach the library's pigeon registrar through.
package webview.flutter

class ClientPigeonState(val pigeonRegistrar: ProxyApiRegistrar)
