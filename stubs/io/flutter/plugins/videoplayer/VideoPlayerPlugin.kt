// Stand-in for the video_player plugin (video_player_android) and its pigeon host API: create makes a
// player of the tree's own (player.texture.TextureVideoPlayer over the ExoPlayer stand-in) on a new
// Flutter texture, keeps it in the app's PlayerRegistry under a new id and replies the id; play,
// pause and dispose ([id]) reach it there. The creation options (the media's source) are not read:
// the player stand-in plays nothing.
package io.flutter.plugins.videoplayer

import app.media.VideoPlayerEventCallbacks
import app.media.PlayerRegistry
import engine.PlayerCore
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.StandardMessageCodec
import media.Item
import player.texture.TextureVideoPlayer

class VideoPlayerPlugin(private val players: PlayerRegistry) : FlutterPlugin {
    private var nextPlayerId = 1L

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        fun handle(name: String, handler: (List<*>) -> Any?) =
            BasicMessageChannel(binding.binaryMessenger, "dev.flutter.pigeon.video_player_android.AndroidVideoPlayerApi.$name",
                StandardMessageCodec.INSTANCE).setMessageHandler { message, reply -> reply.reply(listOf(handler(message as List<*>))) }
        handle("create") {
            val id = nextPlayerId++
            players[id] = TextureVideoPlayer(VideoPlayerEventCallbacks(QueuingEventSink()), Item(), null, binding.textureRegistry.createSurfaceProducer()) { PlayerCore() }
            id
        }
        // An unknown id makes getValue throw, and nothing catches it here; pigeon's generated
        // handlers catch any Throwable and reply it to Dart as a wrapped error.
        handle("play") { players.getValue(it[0] as Long).setPlaying(true).let { null } }
        handle("pause") { players.getValue(it[0] as Long).setPlaying(false).let { null } }
        handle("dispose") { players.remove(it[0] as Long)?.release().let { null } }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}
}
