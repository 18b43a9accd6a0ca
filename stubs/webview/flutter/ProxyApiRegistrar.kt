// Stand-in for webview_flutter_android's pigeon proxy-API registrar: the instance manager of the
// objects Dart knows by identifier, and the codec that turns an identifier from Dart (type 128)
// back into its object.
package webview.flutter

import app.bridge.ApiCallback
import app.dispatch.ChannelHolder
import app.dispatch.InstanceManager
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import java.nio.ByteBuffer

class ProxyApiRegistrar(val messenger: BinaryMessenger) {
    val instanceManager = InstanceManager(ApiCallback(ChannelHolder(messenger), 16))

    val codec = object : StandardMessageCodec() {
        override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? =
            if (type == 128.toByte()) instanceManager.getInstance(readValue(buffer) as Long) else super.readValueOfType(type, buffer)
    }
}
