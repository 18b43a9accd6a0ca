// Stand-in for Media3's frame-extractor internals (R8-renamed): the controller of a player (f, made
// on the first load) on the handler c, with the effects (h) and position (i) of what it loaded; a
// checks that the player's tracks are known.
package B2

import android.os.Handler
import android.os.Looper
import j1.Y_2
import j1.Z_2

class p_2(@JvmField val c: Handler) {
    @JvmField
    var f: Player? = null

    @JvmField
    var h: Any? = null

    @JvmField
    var i = -9223372036854775807L

    // ExoPlayer, as a device: v0 checks the calling thread; B0 its playback info (f the error, i.d
    // the tracks); P its timeline; L the current item's index; a its window.
    class Player(private val looper: Looper) {
        @JvmField
        val B0 = PlaybackInfo()

        @JvmField
        val a = Y_2()

        @JvmField
        var timeline = Z_2(emptyList())

        @JvmField
        var positionMs = 0L

        @JvmField
        var prepareCount = 0

        fun v0() = check(Looper.myLooper() == looper) { "Player is accessed on the wrong thread" }

        fun P(): Z_2 = timeline

        /**
         * Always 0 in this stub, whereas ExoPlayer gives the index of the current item in its
         * playlist.
         */
        fun L(): Int = 0

        class PlaybackInfo {
            @JvmField
            var f: Exception? = null

            @JvmField
            val i = TrackSelection()
        }

        class TrackSelection {
            @JvmField
            var d: Any? = null
        }
    }

    companion object {
        @JvmStatic
        fun a(tracks: Any?) {
            checkNotNull(tracks) { "The player's tracks are unknown" }
        }
    }
}
