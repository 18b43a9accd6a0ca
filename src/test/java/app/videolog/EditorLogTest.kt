/*
 * Drives EditorLog through a real MainActivity. A Dart-side listener subscribes to the log
 * channel, and only lines at or above the set level arrive, each as a map with level, tag and
 * message.
 */
package app.videolog

import android.util.Log
import app.media2.MediaProcessor
import com.lorlelio.app.DartSide
import com.lorlelio.app.DartSide.Answer
import com.lorlelio.app.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class EditorLogTest {
    private val log = "${MediaProcessor.CHANNEL}/log"

    /**
     * EditorLog's level and sink are static state, so each test restores the DEBUG default and
     * clears the sink to stay independent.
     */
    @After
    fun reset() {
        EditorLog.minLevel = Log.DEBUG
        EditorLog.sink = null
    }

    @Test
    fun linesAtOrAboveTheLevelReachTheLogStream() {
        val dart = DartSide(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        dart.call(log, "listen")
        EditorLog.setLevel("WARN")
        // DEBUG and INFO both rank below WARN, so debug returns 0 and the later info line is
        // dropped too. Only the warning is delivered.
        assertEquals(0, EditorLog.debug("Export", "hidden"))
        EditorLog.warn("Export", "low disk")
        EditorLog.info("done")
        ShadowLooper.idleMainLooper()
        val lines = dart.eventsOn(log).map { (it as Answer.Success).value as Map<*, *> }
        assertEquals(listOf("warning" to "low disk"), lines.map { it["level"] to it["message"] })
        assertEquals("Export", lines[0]["tag"])
    }

    @Test
    fun anUnknownLevelNameLeavesTheLevelAsItWas() {
        EditorLog.setLevel("none")
        assertThrows(IllegalArgumentException::class.java) { EditorLog.setLevel("loud") }
        // setLevel("none") stored Int.MAX_VALUE, which no level reaches, and the rejected "loud"
        // call left that value in place.
        assertEquals(Int.MAX_VALUE, EditorLog.minLevel)
    }
}
