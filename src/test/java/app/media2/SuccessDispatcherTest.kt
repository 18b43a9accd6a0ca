/*
 * Checks SuccessDispatcher. A render answers once with its bytes after progress 1.0. An extraction
 * to a path answers null and leaves extractTasks.
 */
package app.media2

import app.audio3.AudioExtractTask
import app.videoclip.ClipJob
import com.lorlelio.app.DartSide.Answer
import com.lorlelio.app.Recorder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SuccessDispatcherTest {
    private val plugin = MediaProcessor()
    private val progress = Recorder().also { plugin.progressSink = it }

    @Test
    fun aRenderAnswersOnceWithItsBytesAfterFullProgress() {
        val dart = Recorder()
        plugin.renderJobs["r1"] = ClipJob(dart)
        val bytes = byteArrayOf(1, 2)
        SuccessDispatcher(plugin, "r1", bytes, 0).run()
        // A second success for the same id adds no answer.
        SuccessDispatcher(plugin, "r1", byteArrayOf(3), 2).run()
        ShadowLooper.idleMainLooper()
        // The very array passed in is what reaches Dart.
        assertSame(bytes, (dart.answers.single() as Answer.Success).value)
        assertEquals(Answer.Success(mapOf("id" to "r1", "progress" to 1.0)), progress.answers[0])
    }

    @Test
    fun anExtractionToAPathAnswersNull() {
        val dart = Recorder()
        plugin.extractTasks["a1"] = AudioExtractTask(dart)
        // No looper idle is needed: the answer is already recorded when run returns, and the task
        // has been removed.
        SuccessDispatcher(plugin, "a1", null, 1).run()
        assertEquals(listOf(Answer.Success(null)), dart.answers)
        assertEquals(emptyMap<String, Any>(), plugin.extractTasks)
    }
}
