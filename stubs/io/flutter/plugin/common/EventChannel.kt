// Stand-in for the Flutter embedding's io.flutter.plugin.common.EventChannel: "listen" and
// "cancel" calls from Dart, events sent back as success or error envelopes, end of stream as null.
package io.flutter.plugin.common

import java.util.concurrent.atomic.AtomicReference

/**
 * No task-queue constructor, unlike Flutter's EventChannel.
 */
open class EventChannel @JvmOverloads constructor(
    private val messenger: BinaryMessenger,
    private val name: String,
    private val codec: MethodCodec = StandardMethodCodec.INSTANCE,
) {
    fun setStreamHandler(handler: StreamHandler?) {
        messenger.setMessageHandler(name, handler?.let { IncomingStreamRequestHandler(it) })
    }

    interface StreamHandler {
        fun onListen(arguments: Any?, events: EventSink?)

        fun onCancel(arguments: Any?)
    }

    interface EventSink {
        fun success(event: Any?)

        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)

        fun endOfStream()
    }

    private inner class IncomingStreamRequestHandler(private val handler: StreamHandler) :
        BinaryMessenger.BinaryMessageHandler {
        private val activeSink = AtomicReference<EventSink?>(null)

        override fun onMessage(message: java.nio.ByteBuffer?, reply: BinaryMessenger.BinaryReply) {
            val call = codec.decodeMethodCall(message)
            when (call.method) {
                "listen" -> {
                    val sink = Sink()
                    if (activeSink.getAndSet(sink) != null) {
                        // Errors from onCancel are dropped silently; Flutter logs them.
                        runCatching { handler.onCancel(null) }
                    }
                    try {
                        handler.onListen(call.arguments, sink)
                        reply.reply(codec.encodeSuccessEnvelope(null))
                    } catch (e: RuntimeException) {
                        activeSink.set(null)
                        // Unlike Flutter, the exception is not logged before replying.
                        reply.reply(codec.encodeErrorEnvelope("error", e.message, null))
                    }
                }
                "cancel" -> {
                    if (activeSink.getAndSet(null) == null) {
                        reply.reply(codec.encodeErrorEnvelope("error", "No active stream to cancel", null))
                    } else {
                        try {
                            handler.onCancel(call.arguments)
                            reply.reply(codec.encodeSuccessEnvelope(null))
                        } catch (e: RuntimeException) {
                            reply.reply(codec.encodeErrorEnvelope("error", e.message, null))
                        }
                    }
                }
                else -> reply.reply(null)
            }
        }

        private inner class Sink : EventSink {
            private var ended = false

            private fun emit(message: java.nio.ByteBuffer?) {
                if (ended || activeSink.get() !== this) return
                messenger.send(name, message)
            }

            override fun success(event: Any?) = emit(codec.encodeSuccessEnvelope(event))

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                emit(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails))

            override fun endOfStream() {
                emit(null)
                ended = true
            }
        }
    }
}
