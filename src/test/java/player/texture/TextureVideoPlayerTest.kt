/*
 * Walks a TextureVideoPlayer through its SurfaceProducer's surface lifecycle. The player registers
 * itself as the callback, passes the producer's surface to the player, clears it on cleanup and
 * fetches it again when it is available. An attached TextureView keeps the producer's callbacks
 * from touching the player until setPlaying(false) lets the surface through again. Release frees
 * both the player and the producer.
 */
package player.texture

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import app.dispatch.FileMuxerFactory
import app.media.VideoPlayerEventCallbacks
import io.flutter.plugins.videoplayer.QueuingEventSink
import com.lorlelio.app.TestSurfaceProducer
import engine.PlayerCore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TextureVideoPlayerTest {
    @Test
    fun handsTheProducersSurfaceToThePlayer() {
        val producer = TestSurfaceProducer()
        val player = PlayerCore()
        val reel = TextureVideoPlayer(VideoPlayerEventCallbacks(QueuingEventSink()), null, FileMuxerFactory(false), producer) { player }
        assertSame(reel, producer.callbacks.single())
        assertEquals(producer.surface, player.surface)
        reel.onSurfaceCleanup()
        assertNull(player.surface)
        // A new surface shows the player gets the producer's current one, not a kept copy.
        producer.surface = Surface(SurfaceTexture(0))
        reel.onSurfaceAvailable()
        assertEquals(producer.surface, player.surface)
        // While a TextureView is attached, the producer's callbacks leave the player alone.
        val view = TextureView(RuntimeEnvironment.getApplication())
        reel.attachTextureView(view)
        reel.onSurfaceCleanup()
        reel.onSurfaceAvailable()
        assertSame(view, player.textureView)
        reel.setPlaying(false)
        reel.onSurfaceAvailable()
        assertEquals(producer.surface, player.surface)
        reel.release()
        assertTrue(player.released && producer.released)
        // After release, a null argument is still rejected.
        assertThrows(IllegalArgumentException::class.java) { reel.createEventListener(player, null) }
    }
}
