/*
 * Checks ValueConsumer, whose second constructor argument picks what accept does with a value for
 * the object given first. The cases are delivering a recording event on the main thread, rotating
 * surface edges, setting a recorder's output, linking two objects, releasing an encoder session,
 * and releasing a surface.
 */
package app.dispatch

import I.k_2
import I.l_2
import a0.c_2
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Looper
import android.view.Surface
import app.cameracore.SurfaceEdge
import codec.CodecConfig
import codec.CodecEncoder
import com.lorlelio.app.completerAndFuture
import f0.d0_2
import f0.v_2
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.renderer.FlutterRenderer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import session.EncoderSession
import state.SessionState
import video.RecordingEvent
import video.VideoRecorder

@RunWith(RobolectricTestRunner::class)
class ValueConsumerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A surface backed by a SurfaceTexture, shared by the session and surface release tests.
     */
    private val surface = Surface(SurfaceTexture(0))

    @Test
    fun handsARecordingEventToItsListenerOnTheMainThread() {
        val events = ArrayList<RecordingEvent>()
        val api = object : VideoRecordEventListener.Api(RecordingSession(app, DartExecutor(), FlutterRenderer())) {
            override fun onEvent(listener: VideoRecordEventListener, event: RecordingEvent) { events.add(event) }
        }
        val event = RecordingEvent(0, null)
        // Delivery is posted, not immediate: nothing arrives until the main looper is idled on the
        // next lines.
        ValueConsumer(VideoRecordEventListener(api), 0).accept(event)
        assertEquals(0, events.size)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(event), events)
    }

    @Test
    fun turnsEachOutputByTheCameraRotation() {
        val edges = listOf(SurfaceEdge(), SurfaceEdge())
        // The two keys differ only in their boolean, and that flag alone makes the same input
        // leave the edges at 270 and 90.
        ValueConsumer(mapOf(c_2(90, false) to edges[0], c_2(90, true) to edges[1]), 2).accept(l_2(0))
        assertEquals(listOf(270, 90), edges.map { it.rotationDegrees })
    }

    @Test
    fun setsTheRecordersOutputAndLinksTheVideoObjects() {
        val recorder = VideoRecorder()
        ValueConsumer(recorder, 3).accept(Uri.parse("content://media/1"))
        assertEquals(Uri.parse("content://media/1"), recorder.outputUri)
        val target = v_2()
        val linked = d0_2()
        ValueConsumer(target, 4).accept(linked)
        assertSame(target, linked.a)
    }

    @Test
    fun releasesTheEncoderSessionWhenItsSurfaceCanClose() {
        val session = EncoderSession(null, null, null)
        // The first argument runs each task at once, so the release finishes before accept
        // returns.
        val encoder = CodecEncoder({ it.run() }, CodecConfig("video/avc"), null)
        session.encoder = encoder
        session.surface = surface
        val (completer, future) = completerAndFuture()
        session.releasedCompleter = completer
        // Release clears the session's surface and encoder, marks it RELEASED and completes the
        // future with the encoder it held.
        ValueConsumer(session, 5).accept(k_2(0, surface))
        assertSame(encoder, future.get())
        assertEquals(listOf(null, null, SessionState.RELEASED), listOf(session.surface, session.encoder, session.state))
    }

    @Test
    fun releasesTheSurface() {
        // Kind 6 releases the surface it was built with, so isValid turns false.
        ValueConsumer(surface, 6).accept(k_2(0, surface))
        assertFalse(surface.isValid)
    }
}
