<<<<<<< HEAD
// Stand-in for the Flutter embedding's io.flutter.plugin.common.BasicMessageChannel: messages
// encoded with a MessageCodec, each handled by a MessageHandler and answered through a Reply.
package io.flutter.plugin.common

=======
// Stand-in for the Flutter embedding's io.flutter.plugin.common.BasicMessageChannel.
package io.flutter.plugin.common

import android.util.Log

>>>>>>> 615f204 (PlaybackHelper in the build, with stand-ins for the outside code it names (Flutter key events, share_plus, Media3, Guava, Google auth, CameraX, Tink, CardView) and TrackInfo)
class BasicMessageChannel<T>(
    private val messenger: BinaryMessenger,
    private val name: String,
    private val codec: MessageCodec<T>,
) {
<<<<<<< HEAD
    fun interface MessageHandler<T> {
        fun onMessage(message: T?, reply: Reply<T>)
=======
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
>>>>>>> 615f204 (PlaybackHelper in the build, with stand-ins for the outside code it names (Flutter key events, share_plus, Media3, Guava, Google auth, CameraX, Tink, CardView) and TrackInfo)
    }

    fun interface Reply<T> {
        fun reply(reply: T?)
    }
}
