/*
 * Checks CallbackDispatcher, which turns a job's callback value into answers posted to the main
 * looper. Each test therefore idles the looper before reading what Dart got.
 */
package app.media2

import app.videoclip.ClipJob
import com.lorlelio.app.DartSide.Answer
import com.lorlelio.app.Recorder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class CallbackDispatcherTest {
    private val plugin = MediaProcessor()
    /**
     * Progress events sent by the plugin land in this Recorder.
     */
    private val progress = Recorder().also { plugin.progressSink = it }

    @Test
    fun everyJobsProgressIsForwarded() {
        val kinds = listOf(1, 5, 8, 9, 12)
        // For these kinds the value is progress, sent as a map that carries the job's id.
        kinds.forEach { CallbackDispatcher(plugin, "j$it", it)(0.5) }
        ShadowLooper.idleMainLooper()
        assertEquals(kinds.map { Answer.Success(mapOf("id" to "j$it", "progress" to 0.5)) }, progress.answers)
    }

    @Test
    fun aSplitAnswersItsPartsOnceAfterFullProgress() {
        val dart = Recorder()
        plugin.renderJobs["s"] = ClipJob(dart)
        // Kind 6 answers the split's parts, and progress 1.0 is sent first. A second callback for
        // the same id adds no further answer.
        CallbackDispatcher(plugin, "s", 6)(listOf("a.mp4", "b.mp4"))
        CallbackDispatcher(plugin, "s", 6)(listOf("c.mp4"))
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(Answer.Success(listOf("a.mp4", "b.mp4"))), dart.answers)
        assertEquals(Answer.Success(mapOf("id" to "s", "progress" to 1.0)), progress.answers[0])
    }

    @Test
    fun aRenderToAGivenPathAnswersNull() {
        val dart = Recorder()
        plugin.renderJobs["r"] = ClipJob(dart)
        // Kind 10 with a null value answers success with null.
        CallbackDispatcher(plugin, "r", 10)(null)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(Answer.Success(null)), dart.answers)
    }

    @Test
    fun aFinishedJobLeavesTheActiveJobs() {
        plugin.activeJobs["w"] = Any()
        // Kind 4 removes the id from activeJobs once its result arrives.
        CallbackDispatcher(plugin, "w", 4)(emptyMap<String, Any>())
        ShadowLooper.idleMainLooper()
        assertEquals(emptyMap<String, Any>(), plugin.activeJobs)
    }
}
