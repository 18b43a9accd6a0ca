// Stand-in for the Flutter engine's io.flutter.embedding.engine.dart.DartExecutor: the engine's
// messenger. Handlers receive what Dart sends; what the platform sends goes to dartReceiver, the
// side that plays Dart (the start command, or a test).
package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.BinaryMessenger
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap

class DartExecutor : BinaryMessenger {
    private val handlers = ConcurrentHashMap<String, BinaryMessenger.BinaryMessageHandler>()

    @Volatile
    var dartReceiver: ((String, ByteBuffer?, BinaryMessenger.BinaryReply?) -> Unit)? = null

    override fun send(channel: String, message: ByteBuffer?, callback: BinaryMessenger.BinaryReply?) {
        // Flips the buffer for the receiver; Flutter's engine reads it unflipped, up to its
        // position.
        message?.flip()
        val receiver = dartReceiver
        // With no receiver the reply is null at once.
        if (receiver == null) callback?.reply(null) else receiver(channel, message, callback)
    }

    override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    /** Delivers a message from Dart to the channel's handler; with none, the reply is empty. */
    fun dispatchFromDart(channel: String, message: ByteBuffer?, reply: BinaryMessenger.BinaryReply) {
        val handler = handlers[channel]
        if (handler == null) {
            reply.reply(null)
        } else {
            // Replies are written up to their position, as the engine reads them.
            handler.onMessage(message) { reply.reply(it?.flip() as ByteBuffer?) }
        }
    }
}
