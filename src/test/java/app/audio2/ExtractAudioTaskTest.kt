/*
 * Calls extractAudio on the media channel as Dart would and checks the answers and progress
 * events. Raw 16-bit stereo comes back as a WAV, and a volume factor scales and clips the samples.
 * An output path gets the file and a null answer. Bad input and a missing id map to error codes,
 * and a cancel ends a running job with CANCELED.
 */
package app.audio2

import android.media.AudioFormat
import android.media.MediaFormat
import app.media2.MediaProcessor
import com.lorlelio.app.DartSide
import com.lorlelio.app.DartSide.Answer
import com.lorlelio.app.MainActivity
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

/** Audio extraction as Dart starts it on the video editor's channel. */
@RunWith(RobolectricTestRunner::class)
class ExtractAudioTaskTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val dart = DartSide(activity)

    /**
     * Every fake track is stereo 16-bit PCM at 8000 Hz; only the path, the mime and the samples
     * vary.
     */
    private fun track(path: String, mime: String, samples: ByteArray) = ShadowMediaExtractor.addTrack(
        DataSource.toDataSource(path),
        MediaFormat.createAudioFormat(mime, 8000, 2).apply { setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT) },
        samples,
    )

    /**
     * Packs samples little-endian, two bytes each, which is the layout of WAV sample data.
     */
    private fun pcm(vararg samples: Int) =
        ByteBuffer.allocate(samples.size * 2).order(ByteOrder.LITTLE_ENDIAN).apply { samples.forEach { putShort(it.toShort()) } }.array()

    private fun extract(args: Map<String, Any?>) = dart.call(MediaProcessor.CHANNEL, "extractAudio", args)

    @Test
    fun aRawTrackBecomesAWavAtItsVolume() {
        track("/in.raw", "audio/raw", pcm(1000, -2000, 30000, 4))
        // Listening first is what routes the next extraction's progress events to the recorded
        // list.
        dart.call("${MediaProcessor.CHANNEL}/progress", "listen")
        // The format is given as WAV here and as wav later, and both produce a WAV.
        val wav = (extract(mapOf("id" to "a", "inputPath" to "/in.raw", "format" to "WAV")) as Answer.Success).value as ByteArray
        val header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN)
        // RIFF size, channels, rate, byte rate, bits and data size.
        assertEquals(listOf(44, 2, 8000, 32000, 16, 8), listOf(header.getInt(4), header.getShort(22).toInt(), header.getInt(24), header.getInt(28), header.getShort(34).toInt(), header.getInt(40)))
        // The samples after the 44-byte header are the input bytes unchanged at the default
        // volume.
        assertArrayEquals(pcm(1000, -2000, 30000, 4), wav.copyOfRange(44, wav.size))
        // The start, the exporter's bounds and the answer's.
        val progress = dart.eventsOn("${MediaProcessor.CHANNEL}/progress").map { ((it as Answer.Success).value as Map<*, *>)["progress"] }
        assertEquals(listOf(0.0, 0.0, 1.0, 1.0), progress)
        val louder = extract(mapOf("id" to "b", "inputPath" to "/in.raw", "format" to "wav", "volume" to 2.0)) as Answer.Success
        // Doubling gives 2000, -4000 and 8, while 30000 × 2 = 60000 is clipped to 32767.
        assertArrayEquals(pcm(2000, -4000, 32767, 8), (louder.value as ByteArray).copyOfRange(44, 52))
    }

    @Test
    fun aGivenOutputPathIsWrittenAndAnsweredWithNull() {
        track("/in2.raw", "audio/raw", pcm(7, 8))
        val out = File(activity.cacheDir, "out.wav")
        // With an output path, the bytes go to the file and the answer value is null.
        assertEquals(Answer.Success(null), extract(mapOf("id" to "c", "inputPath" to "/in2.raw", "format" to "wav", "outputPath" to out.path)))
        // A 44-byte header plus two 2-byte samples.
        assertEquals(48L, out.length())
    }

    @Test
    fun aBrokenTrackMediaWithoutAudioOrARequestWithoutIdIsAnError() {
        // A file with only a video track gives NO_AUDIO, whether or not a format is named.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/video.mp4"), MediaFormat.createVideoFormat("video/avc", 64, 64), ByteArray(8))
        assertEquals("NO_AUDIO", (extract(mapOf("id" to "d", "inputPath" to "/video.mp4")) as Answer.Error).code)
        assertEquals("NO_AUDIO", (extract(mapOf("id" to "e", "inputPath" to "/video.mp4", "format" to "wav")) as Answer.Error).code)
        // A raw track with no channel count is found but cannot be extracted, so it reports
        // EXTRACT_ERROR rather than NO_AUDIO.
        val noChannels = MediaFormat().apply { setString(MediaFormat.KEY_MIME, "audio/raw"); setInteger(MediaFormat.KEY_SAMPLE_RATE, 8000) }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/bad.raw"), noChannels, ByteArray(8))
        assertEquals("EXTRACT_ERROR", (extract(mapOf("id" to "g", "inputPath" to "/bad.raw", "format" to "wav")) as Answer.Error).code)
        // A request without an id is refused with the code error and the message "id is required".
        assertEquals(listOf("error", "id is required"), (extract(mapOf("inputPath" to "/video.mp4")) as Answer.Error).let { listOf(it.code, it.message) })
    }

    @Test
    fun aCanceledExtractionAnswersCanceled() {
        // A megabyte of samples keeps the job running long enough for the cancel to arrive first.
        track("/long.raw", "audio/raw", ByteArray(1 shl 20))
        val answers = ArrayList<Answer>()
        for (format in listOf("mp3", "wav")) {
            // send returns at once and collects the answer later, so cancel runs while the
            // extraction is still pending.
            dart.send(MediaProcessor.CHANNEL, "extractAudio", mapOf("id" to format, "inputPath" to "/long.raw", "format" to format)) { answers += it }
            // The cancel call itself succeeds with null for either format.
            assertEquals(Answer.Success(null), dart.call(MediaProcessor.CHANNEL, "cancel", mapOf("id" to format)))
        }
        // Running the main looper delivers both pending answers.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("CANCELED", "CANCELED"), answers.map { (it as Answer.Error).code })
    }
}
