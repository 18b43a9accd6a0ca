/*
 * Checks the error code FailureDispatcher sends for a failed job. The code is chosen from the job
 * kind, the exception type and the job's canceled flag.
 */
package app.media2

import app.audio2.ExtractionException
import app.audio3.AudioExtractTask
import app.videoclip.ClipJob
import app.videoclip.UnsupportedEncoderException
import com.lorlelio.app.DartSide.Answer
import com.lorlelio.app.Recorder
import java.util.concurrent.CancellationException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FailureDispatcherTest {
    private val plugin = MediaProcessor()

    /**
     * Kind 3 registers an AudioExtractTask under "j" and any other kind registers a ClipJob. Both
     * get the given canceled flag, and exactly one answer is expected.
     */
    private fun fail(kind: Int, error: Throwable, canceled: Boolean = false): Answer {
        val dart = Recorder()
        if (kind == 3) plugin.extractTasks["j"] = AudioExtractTask(dart).apply { this.canceled.set(canceled) }
        else plugin.renderJobs["j"] = ClipJob(dart).apply { this.canceled.set(canceled) }
        FailureDispatcher(plugin, "j", error, kind).run()
        return dart.answers.single()
    }

    @Test
    fun aRenderFailsWithTheCodeOfItsCause() {
        assertEquals(Answer.Error("ENCODER_NOT_SUPPORTED", "hevc", null), fail(0, UnsupportedEncoderException("hevc")))
        // With no message, the text becomes the class's simple name plus "(no message)".
        assertEquals(Answer.Error("RENDER_ERROR", "IllegalStateException (no message)", null), fail(0, IllegalStateException()))
        // A canceled job answers CANCELED ahead of the encoder code and keeps the message.
        assertEquals(Answer.Error("CANCELED", "hevc", null), fail(0, UnsupportedEncoderException("hevc"), true))
    }

    @Test
    fun aStopMotionFailureKeepsItsRawMessage() {
        // Kind 1 passes the null message through unchanged.
        assertEquals(Answer.Error("RENDER_ERROR", null, null), fail(1, IllegalStateException()))
    }

    @Test
    fun aSplitFailsAsCanceledWhenItsWorkWasCancelled() {
        // A CancellationException answers CANCELED even with the flag unset.
        assertEquals(Answer.Error("CANCELED", "stop", null), fail(2, CancellationException("stop")))
        assertEquals(Answer.Error("SPLIT_ERROR", "io", null), fail(2, java.io.IOException("io")))
    }

    @Test
    fun anExtractionWithoutAudioFailsAsNoAudio() {
        // Only ExtractionException maps to NO_AUDIO; other exceptions get EXTRACT_ERROR.
        assertEquals(Answer.Error("NO_AUDIO", "none", null), fail(3, ExtractionException("none")))
        assertEquals(Answer.Error("EXTRACT_ERROR", "io", null), fail(3, java.io.IOException("io")))
    }

}
