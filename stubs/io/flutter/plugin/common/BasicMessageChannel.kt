// Stand-in for the Flutter embedding's io.flutter.plugin.common.BasicMessageChannel: messages
// encoded with a MessageCodec, each handled by a MessageHandler and answered through a Reply.
package io.flutter.plugin.common

import android.util.Log

class BasicMessageChannel<T>(
    private val messenger: BinaryMessenger,
    private val name: String,
    private val codec: MessageCodec<T>,
) {
    /**
     * Ignores taskQueue; Flutter runs the handler on that queue.
     */
    constructor(messenger: BinaryMessenger, name: String, codec: MessageCodec<T>, taskQueue: BinaryMessenger.TaskQueue?) :
        this(messenger, name, codec)

    @JvmOverloads
    fun send(message: T?, callback: Reply<T>? = null) {
        messenger.send(
            name,
            codec.encodeMessage(message),
            callback?.let { cb ->
                BinaryMessenger.BinaryReply { reply ->
                    try {
                        cb.reply(codec.decodeMessage(reply))
                    } catch (e: RuntimeException) {
                        Log.e("BasicMessageChannel#$name", "Failed to handle message reply", e)
                    }
                }
            },
        )
    }

    fun setMessageHandler(handler: MessageHandler<T>?) {
        messenger.setMessageHandler(
            name,
            handler?.let { h ->
                BinaryMessenger.BinaryMessageHandler { message, callback ->
                    try {
                        h.onMessage(codec.decodeMessage(message)) { callback.reply(codec.encodeMessage(it)) }
                    } catch (e: RuntimeException) {
                        Log.e("BasicMessageChannel#$name", "Failed to handle message", e)
                        callback.reply(null)
                    }
                }
            },
        )
    }

    fun interface MessageHandler<T> {
        fun onMessage(message: T?, reply: Reply<T>)
    }

    fun interface Reply<T> {
        fun reply(reply: T?)
    }
}
