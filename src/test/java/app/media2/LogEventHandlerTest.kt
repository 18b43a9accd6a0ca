/*
 * Checks LogEventHandler's two kinds. Kind 0 sends a log line with level, tag, message, stack
 * trace and time to the log stream. Kind 1 sends barcodes to a CameraScanner callback.
 */
package app.media2

import app.camera3.CameraScanner
import com.lorlelio.app.DartSide
import com.lorlelio.app.DartSide.Answer
import com.lorlelio.app.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LogEventHandlerTest {
    @Test
    fun aLogLineWithoutTagReachesDartWithItsTrace() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val plugin = activity.flutterEngine!!.plugins.get(MediaProcessor::class.java) as MediaProcessor
        val dart = DartSide(activity)
        val log = "${MediaProcessor.CHANNEL}/log"
        dart.call(log, "listen")
        // Taken before the dispatch, so the line's timestamp can't be earlier.
        val before = System.currentTimeMillis()
        LogEventHandler(plugin, 0).dispatch("error", null, "render failed", IllegalStateException("no encoder"))
        // The line reaches Dart only after the main looper runs.
        ShadowLooper.idleMainLooper()
        val line = (dart.eventsOn(log).single() as Answer.Success).value as Map<*, *>
        assertEquals(listOf("error", null, "render failed"), listOf(line["level"], line["tag"], line["message"]))
        // The trace starts with the throwable's string form.
        assertTrue((line["stackTrace"] as String).startsWith("java.lang.IllegalStateException: no encoder"))
        assertTrue(line["timestamp"] as Long >= before)
    }

    @Test
    fun barcodesWithoutAnImageGoToTheScannerSink() {
        val sent = ArrayList<Map<String, Any?>>()
        // The arguments are barcodes, image bytes, width and height. Missing bytes and height stay
        // null, and the width arrives as the Double 640.0.
        LogEventHandler(CameraScanner { sent.add(it) }, 1).dispatch(arrayListOf("4006381333931"), null, 640, null)
        val image = mapOf("bytes" to null, "width" to 640.0, "height" to null)
        assertEquals(listOf(mapOf("name" to "barcode", "data" to listOf("4006381333931"), "image" to image)), sent)
    }
}
