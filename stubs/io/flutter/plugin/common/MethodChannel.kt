// Stand-in for the Flutter embedding's io.flutter.plugin.common.MethodChannel.
package io.flutter.plugin.common

import android.util.Log

open class MethodChannel @JvmOverloads constructor(
    private val messenger: BinaryMessenger,
    private val name: String,
    private val codec: MethodCodec = StandardMethodCodec.INSTANCE,
) {
    @JvmOverloads
    fun invokeMethod(method: String, arguments: Any?, callback: Result? = null) {
        messenger.send(
            name,
            codec.encodeMethodCall(MethodCall(method, arguments)),
            callback?.let { result ->
                BinaryMessenger.BinaryReply { reply ->
                    if (reply == null) {
                        result.notImplemented()
                    } else {
                        // RuntimeExceptions from decoding or the result propagate here; Flutter
                        // catches and logs them.
                        try {
                            result.success(codec.decodeEnvelope(reply))
                        } catch (e: FlutterException) {
                            result.error(e.code, e.message, e.details)
                        }
                    }
                }
            },
        )
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        messenger.setMessageHandler(
            name,
            handler?.let { h ->
                BinaryMessenger.BinaryMessageHandler { message, reply ->
                    val call = codec.decodeMethodCall(message)
                    try {
                        h.onMethodCall(call, object : Result {
                            override fun success(result: Any?) =
                                reply.reply(codec.encodeSuccessEnvelope(result))

                            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                                reply.reply(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails))

                            override fun notImplemented() = reply.reply(null)
                        })
                    } catch (e: RuntimeException) {
                        Log.e("MethodChannel#$name", "Failed to handle method call", e)
                        // The stack trace goes in details; Flutter sends null details plus a
                        // separate stack-trace field.
                        reply.reply(codec.encodeErrorEnvelope("error", e.message, Log.getStackTraceString(e)))
                    }
                }
            },
        )
    }

    interface Result {
        fun success(result: Any?)

        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)

        fun notImplemented()
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }
}
