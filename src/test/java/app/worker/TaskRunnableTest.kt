package app.worker

import app.audio2.ExtractionException
import app.cancel.CancelToken
import app.media2.MediaProcessor
import com.lorlelio.app.DartSide.Answer
import com.lorlelio.app.Recorder
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TaskRunnableTest {
    private val plugin = MediaProcessor()
    private val dart = Recorder()
    private val cancelled = CancelToken().apply { cancelled = true }

    @Test
    fun aCancelledWaveformDropsItsSamples() {
        TaskRunnable(plugin, "w", cancelled, dart, mapOf("leftChannel" to listOf(0.5f)), 4).run()
        assertEquals(listOf(Answer.Error("CANCELED", "Waveform generation was cancelled", null)), dart.answers)
    }

    @Test
    fun aWaveformFailureIsCanceledWhenCancelledElseWaveformError() {
        plugin.activeJobs["w"] = cancelled
        TaskRunnable(plugin, "w", cancelled, ExtractionException("no track"), dart, 3).run()
        TaskRunnable(plugin, "w", CancelToken(), IOException("bad header"), dart, 3).run()
        assertEquals(listOf(Answer.Error("CANCELED", "no track", null), Answer.Error("WAVEFORM_ERROR", "bad header", null)), dart.answers)
        assertEquals(emptyMap<String, Any>(), plugin.activeJobs)
    }
}
