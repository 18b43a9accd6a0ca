// Stand-in for the Flutter embedding's io.flutter.plugin.common.StandardMethodCodec: method calls
// and result envelopes over a StandardMessageCodec.
package io.flutter.plugin.common

import app.stream.ExposedByteStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

class StandardMethodCodec(private val messageCodec: StandardMessageCodec) : MethodCodec {
    override fun encodeMethodCall(methodCall: MethodCall): ByteBuffer =
        encode(null, methodCall.method, methodCall.arguments)

    override fun decodeMethodCall(methodCall: ByteBuffer?): MethodCall {
        requireNotNull(methodCall) { "Method call corrupted" }
        methodCall.order(ByteOrder.nativeOrder())
        val method = messageCodec.read(methodCall)
        val arguments = messageCodec.read(methodCall)
        require(method is String && !methodCall.hasRemaining()) { "Method call corrupted" }
        return MethodCall(method, arguments)
    }

    override fun encodeSuccessEnvelope(result: Any?): ByteBuffer = encode(0, result)

    /**
     * A Throwable in errorDetails is not turned into a stack-trace string as in Flutter's codec,
     * so writeValue rejects it.
     */
    override fun encodeErrorEnvelope(
        errorCode: String,
        errorMessage: String?,
        errorDetails: Any?,
    ): ByteBuffer = encode(1, errorCode, errorMessage, errorDetails)

    override fun decodeEnvelope(envelope: ByteBuffer): Any? {
        envelope.order(ByteOrder.nativeOrder())
        when (envelope.get().toInt()) {
            0 -> {
                val result = messageCodec.read(envelope)
                if (!envelope.hasRemaining()) return result
            }
            1 -> {
                val code = messageCodec.read(envelope)
                val message = messageCodec.read(envelope)
                val details = messageCodec.read(envelope)
                if (code is String && (message == null || message is String) && !envelope.hasRemaining()) {
                    throw FlutterException(code, message as String?, details)
                }
            }
        }
        throw IllegalArgumentException("Envelope corrupted")
    }

    private fun encode(tag: Int?, vararg values: Any?): ByteBuffer {
        val stream = ExposedByteStream()
        if (tag != null) stream.write(tag)
        values.forEach { messageCodec.write(stream, it) }
        val buffer = ByteBuffer.allocateDirect(stream.size())
        buffer.put(stream.getBuffer(), 0, stream.size())
        return buffer
    }

    companion object {
        @JvmField val INSTANCE = StandardMethodCodec(StandardMessageCodec.INSTANCE)
    }
}
