// Stand-in for webview_flutter_android's plugin: on attach it makes the pigeon registrar and sets the
// host handlers on their pigeon channels (the instance manager's, WebChromeClient's, WebViewClient's,
// WebViewFeature's, AndroidMessage's, Certificate's, CustomViewCallback's and
// GeolocationPermissionsCallback's).
package webview.flutter

import app.dispatch.CacheChannelHandler
import app.dispatch.ChannelDispatcher
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BasicMessageChannel

class WebViewFlutterPlugin : FlutterPlugin {
    lateinit var registrar: ProxyApiRegistrar

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Unlike the library's plugin, no platform view factory is registered here, so Dart cannot
        // show a WebView through this plugin.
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
        handle("PigeonInternalInstanceManager.removeStrongReference", CacheChannelHandler(registrar.instanceManager, 0))
        handle("PigeonInternalInstanceManager.clear", CacheChannelHandler(registrar.instanceManager, 1))
        handle("AndroidMessage.sendToTarget", ChannelDispatcher(25))
        handle("Certificate.getEncoded", ChannelDispatcher(26))
        handle("CustomViewCallback.onCustomViewHidden", ChannelDispatcher(27))
        handle("GeolocationPermissionsCallback.invoke", ChannelDispatcher(28))
    }

    /**
     * Empty here, so the handlers set on attach stay on their channels; the library's plugin
     * removes them on detach.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}
}
