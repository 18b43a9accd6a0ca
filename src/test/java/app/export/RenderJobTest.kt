/*
 * Drives the video render end to end through the simulated Dart side of the method channel, then
 * exercises pieces the render pipeline uses: reversing a clip, wrapping encoder failures, and
 * cancelling an export. Media comes from Robolectric's shadow extractor, which serves the
 * registered sample bytes for a path, so outputs can be compared byte for byte. Each test instance
 * builds one activity, whose cache directory holds the files the tests write and check.
 */
package app.export

import android.media.MediaFormat
import app.media2.MediaProcessor
import app.picker.CallContext
import app.picker.Disposable
import app.render.TimelineRenderer
import app.videoclip.ClipSpec
import app.videoclip.ExportError
import app.videoclip.VideoClip
import com.lorlelio.app.DartSide
import com.lorlelio.app.DartSide.Answer
import com.lorlelio.app.MainActivity
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import tasks.ProgressRelay

/** The video render as Dart starts it, and the pieces its pipeline runs. */
@RunWith(RobolectricTestRunner::class)
class RenderJobTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val dart = DartSide(activity)

    /**
     * Registers a 16x16 AVC track at the path; a max input size of 2 makes the extractor hand out
     * samples two bytes at a time, so four bytes become two samples.
     */
    private fun video(path: String, samples: ByteArray) = ShadowMediaExtractor.addTrack(
        DataSource.toDataSource(path),
        MediaFormat.createVideoFormat("video/avc", 16, 16).apply { setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 2) },
        samples,
    )

    /**
     * Sends renderVideo with a fixed id; as the tests show, a null outputPath answers the rendered
     * bytes, while a path writes the file there and answers null.
     */
    private fun render(vararg clips: Map<String, Any?>, outputPath: String? = null) =
        dart.call(MediaProcessor.CHANNEL, "renderVideo", mapOf("id" to "r", "clips" to clips.toList(), "outputPath" to outputPath))

    @Test
    fun twoTrimmedClipsAreAnsweredAsBytesOrWrittenToThePath() {
        video("/a.mp4", byteArrayOf(1, 2, 3, 4))
        val clip = mapOf("inputPath" to "/a.mp4", "startUs" to 0, "endUs" to 1_000_000)
        // Two copies of the same 0 to 1 s clip are joined, so the four registered bytes appear
        // twice in order.
        assertArrayEquals(byteArrayOf(1, 2, 3, 4, 1, 2, 3, 4), (render(clip, clip) as Answer.Success).value as ByteArray)
        val out = File(activity.cacheDir, "out.mp4")
        // One clip written to a path answers Success(null) and leaves the file holding that clip's
        // four bytes.
        assertEquals(Answer.Success(null), render(clip, outputPath = out.path))
        assertEquals(4L, out.length())
    }

    @Test
    fun aClipsVolumeIsAppliedAndAnUndecodableTrackIsARenderError() {
        // Mono 16-bit PCM at 8 kHz, so the four bytes are two little-endian samples: 100 (100, 0)
        // and -100 (-100, -1).
        val format = MediaFormat.createAudioFormat("audio/raw", 8000, 1).apply { setInteger(MediaFormat.KEY_PCM_ENCODING, 2) }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/b.wav"), format, byteArrayOf(100, 0, -100, -1))
        // Volume 0.5 halves each sample: 100 becomes 50 and -100 becomes -50, stored back as 50, 0
        // and -50, -1.
        assertArrayEquals(byteArrayOf(50, 0, -50, -1), (render(mapOf("inputPath" to "/b.wav", "volume" to 0.5)) as Answer.Success).value as ByteArray)
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/c.m4a"), MediaFormat.createAudioFormat("audio/mp4a-latm", 8000, 1), ByteArray(4))
        // A compressed audio track with a volume set is answered with the RENDER_ERROR code
        // instead of bytes.
        assertEquals("RENDER_ERROR", (render(mapOf("inputPath" to "/c.m4a", "volume" to 0.5)) as Answer.Error).code)
        // A path with no registered track fails with a message naming that path.
        assertEquals("No media at /missing.mp4", (render(mapOf("inputPath" to "/missing.mp4")) as Answer.Error).message)
    }

    @Test
    fun aReversedClipIsWrittenBackwards() {
        video("/fwd.mp4", byteArrayOf(1, 2, 3, 4, 5, 6))
        val outputs = ArrayList<String>()
        // The single true argument marks the clip for reversal; a later assertion checks the
        // returned clip no longer carries that flag.
        val clip = VideoClip("/fwd.mp4", null, null, null, null, true, null, null, null)
        val progress = ArrayList<Any?>()
        // StringCollector gathers each written file's path, and the relay's callback records every
        // progress value reported.
        val clips = TimelineRenderer(activity).renderReversedSegments(listOf(clip), true, AtomicBoolean(), StringCollector(0, outputs), ProgressRelay(object : events.ErrorCallback { override fun invoke(p1: Any?) = progress.add(p1) }, 13))
        assertEquals(listOf(outputs[0]), clips.map { it.inputPath })
        assertTrue(File(outputs[0]).name.startsWith("reversed_") && !clips[0].reverseVideo)
        // Six bytes in two-byte samples (1,2 3,4 5,6) are written in reverse sample order, so each
        // pair keeps its inner byte order.
        assertArrayEquals(byteArrayOf(5, 6, 3, 4, 1, 2), File(outputs[0]).readBytes())
        // One reversed clip reports progress once, at 1.0.
        assertEquals(listOf<Any?>(1.0), progress)
    }

    @Test
    fun anEncoderErrorIsWrappedAndAnotherPassedOn() {
        val errors = ArrayList<Any?>()
        val output = File(activity.cacheDir, "out.mp4").apply { writeText("x") }
        // Only the output file, which is deleted on failure, and the error-collecting callback
        // matter here; the other arguments are inert.
        val listener = ExportListener(AtomicBoolean(), { _: Any? -> }, ClipSpec(null), { _: Any? -> }, output, { e: Any? -> errors.add(e) }, android.os.Handler(activity.mainLooper), TimelineRenderer(activity))
        val failure = CallContext("no encoder", null, 4003)
        // Code 4003 is wrapped in an ExportError whose message ends with the format name and the
        // original message, keeping the original as cause.
        listener.b(D2.o_2(emptyList(), 0), D2.b0_2(), failure)
        val other = CallContext("bad input", null, 1000)
        // Code 1000 reaches the callback as the original object, unwrapped.
        listener.b(D2.o_2(emptyList(), 0), D2.b0_2(), other)
        assertTrue((errors[0] as ExportError).message!!.endsWith("ERROR_CODE_ENCODING_FORMAT_UNSUPPORTED - no encoder"))
        assertEquals(failure, (errors[0] as ExportError).cause)
        assertEquals(other, errors[1])
        // After the failures the output file written beforehand no longer exists.
        assertTrue(!output.exists())
    }

    @Test
    fun theCancelHandleStopsTheExportAndDeletesItsFiles() {
        val dir = activity.cacheDir
        // other.mp4 shares a list with the reversed file, yet it survives while the reversed_ and
        // transition_ files and the output are removed.
        val (reversed, kept, transition) = listOf("reversed_1.mp4", "other.mp4", "transition_1.mp4").map { File(dir, it).apply { writeText("x") } }
        val output = File(dir, "render.mp4").apply { writeText("x") }
        val transformer = Disposable()
        fun ref(vararg files: File) = Ref.ObjectRef<Any?>().apply { element = files.map { it.path } }
        val done = AtomicBoolean()
        // The trailing () invokes the action at once; the first list holder is empty.
        ExportFinishAction(done, android.os.Handler(activity.mainLooper), AtomicReference(transformer), ref(), ref(reversed, kept), ref(transition), ClipSpec(null), AtomicReference(output))()
        // The action marks the export done and disposes the transformer held in the reference.
        assertTrue(done.get() && transformer.disposed)
        assertEquals(listOf(false, true, false, false), listOf(reversed, kept, transition, output).map { it.exists() })
    }
}
