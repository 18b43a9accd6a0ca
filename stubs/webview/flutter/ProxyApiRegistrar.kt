// Stand-in for webview_flutter_android's pigeon proxy-API registrar: the instance manager of the
// objects Dart knows by identifier, and the codec that turns an identifier from Dart (type 128)
// back into its object, and sends a known object to Dart as its identifier.
package webview.flutter

import android.util.Log
import app.bridge.ApiCallback
import app.dispatch.ChannelHolder
import app.dispatch.InstanceManager
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

class ProxyApiRegistrar(val messenger: BinaryMessenger) {
    val instanceManager = InstanceManager(ApiCallback(ChannelHolder(messenger), 16))
    val binaryMessenger get() = messenger

    /** The library's logError: a failed call to Dart is logged, not thrown. */
    fun fail(error: Throwable) {
        Log.e("PigeonProxyApiRegistrar", "${error.javaClass.simpleName}, Message: ${error.message}, Stacktrace: ${Log.getStackTraceString(error)}")
    }

    val codec = object : StandardMessageCodec() {
        override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
            val identifier = value?.let { instanceManager.identifiers[it] }
            // Here an object that Dart does not know yet goes to the standard codec. The generated
            // pigeon codec first registers such an object with Dart through its proxy API's
            // pigeon_newInstance, and it throws for a type it cannot send.
            if (identifier == null) return super.writeValue(stream, value)
            stream.write(128)
            writeValue(stream, identifier)
        }

        override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? =
            if (type == 128.toByte()) instanceManager.getInstance(readValue(buffer) as Long) else super.readValueOfType(type, buffer)
    }
}
