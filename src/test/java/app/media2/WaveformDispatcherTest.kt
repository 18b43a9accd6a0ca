/*
 * Checks WaveformDispatcher. Kind 0 sends progress 1.0, answers the waveform and removes the job
 * from activeJobs. Kind 1 answers an ExtractionException as NO_AUDIO.
 */
package app.media2

import app.audio2.ExtractionException
import app.cancel.CancelToken
import com.lorlelio.app.DartSide.Answer
import com.lorlelio.app.Recorder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class WaveformDispatcherTest {
    private val plugin = MediaProcessor()
    private val progress = Recorder().also { plugin.progressSink = it }
    private val dart = Recorder()

    @Test
    fun aWaveformIsAnsweredAfterFullProgressAndLeavesTheActiveJobs() {
        val waveform = mapOf("leftChannel" to listOf(0.5f))
        plugin.activeJobs["w"] = CancelToken()
        // A different CancelToken is passed than the one stored, yet the entry under "w" is still
        // removed.
        WaveformDispatcher(plugin, "w", CancelToken(), dart, 0)(waveform)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(Answer.Success(waveform)), dart.answers)
        assertEquals(listOf(Answer.Success(mapOf("id" to "w", "progress" to 1.0))), progress.answers)
        assertEquals(emptyMap<String, Any>(), plugin.activeJobs)
    }

    @Test
    fun aFileWithoutAudioFailsAsNoAudio() {
        // The exception's message becomes the error message.
        WaveformDispatcher(plugin, "w", CancelToken(), dart, 1)(ExtractionException("no track"))
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(Answer.Error("NO_AUDIO", "no track", null)), dart.answers)
    }
}
