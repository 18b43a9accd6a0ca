// Stand-in for webview_flutter_android's plugin: on attach it makes the pigeon registrar and sets the
// host handlers on their pigeon channels (WebChromeClient's, WebViewClient's and WebViewFeature's).
package webview.flutter

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BasicMessageChannel

class WebViewFlutterPlugin : FlutterPlugin {
    lateinit var registrar: ProxyApiRegistrar

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        registrar = ProxyApiRegistrar(binding.binaryMessenger)
        val chromeApi = ClientPigeonState(registrar)
        fun handle(name: String, handler: BasicMessageChannel.MessageHandler<Any?>?) =
            BasicMessageChannel(binding.binaryMessenger, "dev.flutter.pigeon.webview_flutter_android.$name", registrar.codec)
                .setMessageHandler(handler)
        handle("WebChromeClient.pigeon_defaultConstructor", WebChromeClientSetter(chromeApi, 0))
        listOf("OnShowFileChooser", "OnConsoleMessage", "OnJsAlert", "OnJsConfirm", "OnJsPrompt").forEachIndexed { i, name ->
            handle("WebChromeClient.setSynchronousReturnValueFor$name", WebChromeClientSetter(chromeApi, i + 1))
        }
        handle("WebViewClient.pigeon_defaultConstructor") { message, reply ->
            registrar.instanceManager.addDartCreatedInstance(UrlLoadingWebViewClient(), (message as List<*>)[0] as Long)
            reply.reply(listOf(null))
        }
        handle("WebViewClient.setSynchronousReturnValueForShouldOverrideUrlLoading", WebViewMiscApi(0))
        handle("WebViewFeature.isFeatureSupported", WebViewMiscApi(1))
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}
}
