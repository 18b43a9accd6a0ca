// Stand-in for the Flutter embedding's io.flutter.plugin.common.BasicMessageChannel: messages
// encoded with a MessageCodec, each handled by a MessageHandler and answered through a Reply.
package io.flutter.plugin.common

class BasicMessageChannel<T>(
    private val messenger: BinaryMessenger,
    private val name: String,
    private val codec: MessageCodec<T>,
) {
    fun interface MessageHandler<T> {
        fun onMessage(message: T?, reply: Reply<T>)
    }

    fun interface Reply<T> {
        fun reply(reply: T?)
    }
}
