/*
 * Renders two frames of a 1920×1080 video with a given rotation through a TextureVideoPlayer and
 * checks the events queued for Dart. There is one render event, for the first frame only, and its
 * rotation field depends on the producer and the rotation given.
 */
package player.texture

import app.dispatch.FileMuxerFactory
import app.media.VideoPlayerEventCallbacks
import app.media.RenderEvent
import io.flutter.plugins.videoplayer.QueuingEventSink
import com.lorlelio.app.TestSurfaceProducer
import engine.PlayerCore
import media.Format
import media.VideoSize
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextureEventListenerTest {
    private fun firstFrames(rotation: Int, cropsAndRotates: Boolean): List<Any?> {
        val sink = QueuingEventSink()
        val player = PlayerCore().apply { videoSize = VideoSize(1920, 1080); format = Format("video/avc", rotation) }
        // Only the constructor's effects are needed; the instance itself is not kept.
        TextureVideoPlayer(VideoPlayerEventCallbacks(sink), null, FileMuxerFactory(false), TestSurfaceProducer(cropsAndRotates)) { player }
        player.renderFrame(40)
        player.renderFrame(80)
        return sink.queue
    }

    @Test
    fun reportsTheVideoSizeAndRotationOnTheFirstFrame() {
        // Frame 80 adds nothing, so the queue holds a single event.
        assertEquals(listOf(RenderEvent(40, 1920, 1080, 90)), firstFrames(90, false))
        // A producer that rotates, or a rotation that isn't a quarter turn, reports none.
        assertEquals(listOf(RenderEvent(40, 1920, 1080, 0)), firstFrames(90, true))
        assertEquals(listOf(RenderEvent(40, 1920, 1080, 0)), firstFrames(45, false))
    }
}
