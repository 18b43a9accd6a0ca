package app.media

import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import android.util.Rational
import android.view.View
import android.view.ViewGroup
import app.dispatch.FileMuxerFactory
import channel.EventSink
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
    private val activityController = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = activityController.get()
    private val plugin = activity.playerPlugin
    private val dart = DartSide(activity)
    private val flutterView = View(activity).also { activity.setContentView(it) }
    private val producer = TestSurfaceProducer()
    private val player = register(activity, 7, producer)

    private fun bind(width: Int = 9, height: Int = 16) =
        dart.call(PIP, "bind", mapOf("playerId" to 7, "eligible" to true, "optedIn" to true, "width" to width, "height" to height))

    private fun states() = dart.calls.map { it.second.arguments }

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
        assertSame(plugin.overlay, content.getChildAt(content.childCount - 1))
        assertEquals(View.INVISIBLE, flutterView.visibility)
        assertSame(plugin.overlay.textureView, player.textureView)
        assertTrue(activity.isInPictureInPictureMode && plugin.session.isActive)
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
        activity.onPictureInPictureModeChanged(false, Configuration())
        assertNull(plugin.overlay)
        assertEquals(View.VISIBLE, flutterView.visibility)
        assertEquals(producer.surface, player.surface)
        assertNull(plugin.session)
        pressPipButton()
        assertTrue(player.isPlayRequested())
        dart.call(PIP, "enter")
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

    companion object {
        const val PIP = "lorlelio/reels_pip"

        /** A video_player reel of [activity]'s registry, under [id], playing on [producer]. */
        fun register(activity: MainActivity, id: Long, producer: TestSurfaceProducer = TestSurfaceProducer()): PlayerCore {
            shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature("android.software.picture_in_picture", true)
            val player = PlayerCore()
            activity.playerRegistry[id] = TextureVideoPlayer(MediaUtils(EventSink()), null, FileMuxerFactory(false), producer) { player }
            return player
        }
    }
}
