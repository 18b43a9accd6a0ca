/*
 * Checks that listening on each of MediaProcessor's streams sets its sink and cancelling clears
 * it, including EditorLog's shared sink.
 */
package app.media2

import app.videolog.EditorLog
import com.lorlelio.app.DartSide
import com.lorlelio.app.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventStreamHandlerTest {
    @Test
    fun listeningSetsEachSinkAndCancellingClearsIt() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val plugin = activity.flutterEngine!!.plugins.get(MediaProcessor::class.java) as MediaProcessor
        val dart = DartSide(activity)
        // A lambda, so each call reads the sinks afresh. There is one flag per sink, true when the
        // sink is set.
        val sinks = { listOf(plugin.progressSink, plugin.eventSink, plugin.logSink, EditorLog.sink).map { it != null } }
        // Each stream is its own channel, named CHANNEL/stream.
        MediaProcessor.STREAMS.forEach { dart.call("${MediaProcessor.CHANNEL}/$it", "listen") }
        assertEquals(listOf(true, true, true, true), sinks())
        MediaProcessor.STREAMS.forEach { dart.call("${MediaProcessor.CHANNEL}/$it", "cancel") }
        assertEquals(listOf(false, false, false, false), sinks())
    }
}
