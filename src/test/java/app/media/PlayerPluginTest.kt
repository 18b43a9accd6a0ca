/*
 * Drives the picture-in-picture plugin end to end in a Robolectric activity. A player registered
 * under id 7 is bound over the PIP channel, entered, toggled by the broadcast play/pause action,
 * then restored to full screen or closed, and its PiP params are inspected. Entering needs a bound
 * player that the registry still knows, and a disposed id answers false. The states Dart receives
 * are read back from the recorded calls, so each step of a session must appear there in order.
 */
package app.media

import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import android.util.Rational
import android.view.View
import android.view.ViewGroup
import app.dispatch.FileMuxerFactory
import io.flutter.plugins.videoplayer.QueuingEventSink
import com.lorlelio.app.*
import engine.PlayerCore
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import player.texture.TextureVideoPlayer

@RunWith(RobolectricTestRunner::class)
class PlayerPluginTest {
    /**
     * The controller is kept, not just the activity, so a test can later pause and stop the
     * activity to turn leaving picture-in-picture into a close.
     */
    private val activityController = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = activityController.get()
    private val plugin = activity.playerPlugin
    private val dart = DartSide(activity)
    /**
     * Set as the content so the tests can see it hidden while the overlay shows and visible again
     * after a restore.
     */
    private val flutterView = View(activity).also { activity.setContentView(it) }
    /**
     * Kept so a test can check that the player's surface returns to this producer's surface after
     * a restore.
     */
    private val producer = TestSurfaceProducer()
    /**
     * Id 7 matches the playerId that bind sends.
     */
    private val player = register(activity, 7, producer)

    /**
     * The defaults give a 9:16 video, with eligible and optedIn both true; with these, enter
     * answers true in the tests below.
     */
    private fun bind(width: Int = 9, height: Int = 16) =
        dart.call(PIP, "bind", mapOf("playerId" to 7, "eligible" to true, "optedIn" to true, "width" to width, "height" to height))

    /**
     * Each entry is the arguments of one call the plugin made back to Dart, in order, and these
     * carry state names such as entering and restored.
     */
    private fun states() = dart.calls.map { it.second.arguments }

    /**
     * The broadcast carries the plugin's own action name and this package. Idling the main looper
     * delivers it before the next assertion reads the play request.
     */
    private fun pressPipButton() {
        activity.sendBroadcast(Intent(plugin.actionName).setPackage(activity.packageName))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun entersPictureInPictureOnTheOverlayWithItsPlayPauseButton() {
        bind()
        player.applyPlayRequest(1, true)
        assertEquals(DartSide.Answer.Success(true), dart.call(PIP, "enter"))
        assertEquals(listOf("entering"), states())
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        // The overlay is the last child of the content view, so it is drawn over the hidden
        // Flutter view.
        assertSame(plugin.overlay, content.getChildAt(content.childCount - 1))
        assertEquals(View.INVISIBLE, flutterView.visibility)
        // The player now renders into the overlay's texture view instead of the producer's
        // surface.
        assertSame(plugin.overlay.textureView, player.textureView)
        assertTrue(activity.isInPictureInPictureMode && plugin.session.isActive)
        // Two presses toggle: the first pauses the playing reel and the second requests play
        // again.
        pressPipButton()
        assertFalse(player.isPlayRequested())
        pressPipButton()
        assertTrue(player.isPlayRequested())
        // Five seconds on, the activity is in picture-in-picture: nothing is undone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(plugin.entering)
    }

    @Test
    fun backToFullScreenRestoresTheReelAndClosingStopsIt() {
        bind()
        player.applyPlayRequest(1, true)
        dart.call(PIP, "enter")
        // Leaving picture-in-picture while the activity is still started counts as a return to
        // full screen. The overlay and the session are dropped, and the player goes back to the
        // producer's surface.
        activity.onPictureInPictureModeChanged(false, Configuration())
        assertNull(plugin.overlay)
        assertEquals(View.VISIBLE, flutterView.visibility)
        assertEquals(producer.surface, player.surface)
        assertNull(plugin.session)
        // After the restore the broadcast no longer changes the request, which stays true.
        pressPipButton()
        assertTrue(player.isPlayRequested())
        dart.call(PIP, "enter")
        // Stopping the activity before the mode change turns it into a close. Dart gets "closed",
        // the listener is removed, the play request is cleared and the player is left idle, and
        // the plugin drops its player, its active flag and auto-enter.
        activityController.pause().stop()
        activity.onPictureInPictureModeChanged(false, Configuration())
        assertEquals(listOf("entering", "restored", "entering", "closed"), states())
        assertFalse(player.isPlayRequested() || plugin.playerListener in player.listeners)
        assertTrue(player.idle && plugin.player == null && !plugin.active && !plugin.autoEnter)
    }

    @Test
    fun pictureInPictureParamsFollowTheVideoAndPlayback() {
        bind()
        player.applyPlayRequest(1, true)
        // Built while playing: the ratio follows the bound 9×16 size, auto-enter and seamless
        // resize are on, and the only action is Pause.
        val playing = plugin.buildPipParams()
        assertEquals(Rational(9, 16), playing.aspectRatio)
        assertTrue(playing.isAutoEnterEnabled && playing.isSeamlessResizeEnabled)
        assertEquals("Pause", playing.actions.single().title)
        // A ratio beyond the platform's range is clamped; paused, it can't auto-enter.
        bind(1, 10)
        player.pause()
        val paused = plugin.buildPipParams()
        assertEquals(Rational(42, 100), paused.aspectRatio)
        assertFalse(paused.isAutoEnterEnabled)
        assertEquals("Play", paused.actions.single().title)
    }

    @Test
    fun aPlayerCreatedOnTheVideoPlayerChannelEntersPictureInPictureUntilDisposed() {
        // Prefix of the video_player plugin's pigeon channel names. The created player is then
        // reached through the activity's playerRegistry under the returned id.
        val api = "dev.flutter.pigeon.video_player_android.AndroidVideoPlayerApi."
        // create takes a list with one null entry and answers a list whose first element is the
        // new player's id.
        val id = (dart.message(api + "create", listOf(null)) as List<*>)[0]
        val entry = activity.playerRegistry[id]!!
        val created = entry.player as PlayerCore
        dart.message(api + "play", listOf(id))
        val bind = mapOf("playerId" to id, "eligible" to true, "optedIn" to true, "width" to 9, "height" to 16)
        dart.call(PIP, "bind", bind)
        assertEquals(DartSide.Answer.Success(true), dart.call(PIP, "enter"))
        assertSame(plugin.overlay.textureView, created.textureView)
        activity.onPictureInPictureModeChanged(false, Configuration())
        // After the restore the player draws into the registry entry's render target again.
        assertEquals(entry.renderTarget.surface, created.surface)
        dart.message(api + "dispose", listOf(id))
        // Disposing releases the player and removes its id from the registry.
        assertTrue(created.released && id !in activity.playerRegistry)
        // The disposed player's id is unknown now: it can't enter.
        dart.call(PIP, "bind", bind)
        assertEquals(DartSide.Answer.Success(false), dart.call(PIP, "enter"))
    }

    companion object {
        const val PIP = "lorlelio/reels_pip"

        /** A video_player reel of [activity]'s registry, under [id], playing on [producer]. */
        fun register(activity: MainActivity, id: Long, producer: TestSurfaceProducer = TestSurfaceProducer()): PlayerCore {
            // Declares picture-in-picture support on the shadow package manager before any player
            // is registered.
            shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature("android.software.picture_in_picture", true)
            val player = PlayerCore()
            // The factory lambda hands back the PlayerCore built above, so the caller holds the
            // very player that the registry entry drives.
            activity.playerRegistry[id] = TextureVideoPlayer(VideoPlayerEventCallbacks(QueuingEventSink()), null, FileMuxerFactory(false), producer) { player }
            return player
        }
    }
}
