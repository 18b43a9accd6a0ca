/*
 * Drives MediaProcessor's channel methods against shadowed media. hasAudio reads the extractor's
 * tracks, getMetadata reads the retriever's fields, and cancel acts on render, extraction and
 * active jobs.
 */
package app.media2

import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import app.audio3.AudioExtractJob
import app.audio3.AudioExtractTask
import app.videoclip.ClipJob
import com.lorlelio.app.DartSide
import com.lorlelio.app.DartSide.Answer.Error
import com.lorlelio.app.DartSide.Answer.Success
import com.lorlelio.app.MainActivity
import com.lorlelio.app.Recorder
import events.Callback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MediaProcessorTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val dart = DartSide(activity)
    private val plugin = activity.flutterEngine!!.plugins.get(MediaProcessor::class.java) as MediaProcessor
    /**
     * A real temporary file, since a missing path fails getMetadata, as the last metadata
     * assertion shows.
     */
    private val path = File.createTempFile("clip", ".mp4").path
    private fun call(method: String, arguments: Map<String, Any>) = dart.call(MediaProcessor.CHANNEL, method, arguments)

    @Test
    fun hasAudioFindsAnAudioTrack() {
        // The shadow extractor keys its tracks by this data source.
        val source = DataSource.toDataSource(path)
        ShadowMediaExtractor.addTrack(source, MediaFormat.createVideoFormat("video/avc", 64, 64), ByteArray(0))
        // A video-only file has no audio track; adding an audio track turns the answer true.
        assertEquals(Success(false), call("hasAudio", mapOf("inputPath" to path)))
        ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat("audio/raw", 44100, 1), ByteArray(0))
        assertEquals(Success(true), call("hasAudio", mapOf("inputPath" to path)))
    }

    @Test
    fun getMetadataAnswersTheRetrieversFieldsOrMetadataError() {
        // The retriever holds strings, and the answer carries them typed: duration as the Long
        // 1500 and width as the Int 640.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1500")
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640")
        val metadata = (call("getMetadata", mapOf("inputPath" to path)) as Success).value as Map<*, *>
        // Height was never set and comes back null; rotation comes back 0.
        val expected = mapOf<String, Any?>("duration" to 1500L, "width" to 640, "height" to null, "rotation" to 0)
        // Only these four keys are compared, so other fields in the answer don't affect the test.
        assertEquals(expected, metadata.filterKeys { it in expected })
        assertEquals(Error("METADATA_ERROR", "/none.mp4 does not exist", null), call("getMetadata", mapOf("inputPath" to "/none.mp4")))
    }

    @Test
    fun cancelSetsTheJobsOwnHandle() {
        val render = ClipJob(Recorder()).also { plugin.renderJobs["r"] = it }
        val extraction = AudioExtractTask(Recorder()).also { plugin.extractTasks["e"] = it }
        var stopped = 0
        // This handle counts one stop each time it is invoked.
        extraction.job = AudioExtractJob { stopped++ }
        // A stop-motion or split job also has its cancel handle in activeJobs.
        plugin.activeJobs["r"] = object : Callback { override fun invoke() = stopped++ }
        // cancel answers success with null for every id, including one that no job has.
        listOf("r", "e", "none").forEach { assertEquals(Success(null), call("cancel", mapOf("id" to it))) }
        // Both jobs are marked canceled, and the two handles ran once each.
        assertTrue(render.canceled.get() && extraction.canceled.get() && stopped == 2)
    }
}
