/*
 * Drives audio extraction through the app's method channel, against Robolectric's shadow extractor
 * and codec list. One test shows that a clip range and a speed change reach the encoded bytes. The
 * other shows that a missing AAC encoder comes back as an error answer.
 */
package app.audio2

import android.media.MediaFormat
import app.media2.MediaProcessor
import com.lorlelio.app.DartSide
import com.lorlelio.app.DartSide.Answer
import com.lorlelio.app.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

/** The Transformer's export, as the audio extraction's listener hears it from Dart's call. */
@RunWith(RobolectricTestRunner::class)
class ExportListenerTest {
    private val dart = DartSide(Robolectric.buildActivity(MainActivity::class.java).setup().get())
    /**
     * 1600 bytes for 100 ms of mono audio at 8000 Hz is 16 bytes per millisecond, or two bytes per
     * sample.
     */
    private val frames = ByteArray(1600) { it.toByte() }

    /**
     * Every test reads this one track at /in.raw. Its duration is what lets millisecond bounds map
     * to byte offsets.
     */
    init {
        val format = MediaFormat.createAudioFormat("audio/raw", 8000, 1).apply { setLong(MediaFormat.KEY_DURATION, 100_000) }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/in.raw"), format, frames)
    }

    /**
     * Extra arguments follow the fixed id and input path in mapOf, so a repeated key would take
     * the later value.
     */
    private fun extract(vararg args: Pair<String, Any>) =
        dart.call(MediaProcessor.CHANNEL, "extractAudio", mapOf("id" to "a", "inputPath" to "/in.raw", *args))

    @Test
    fun theClipRangeGoesThroughTheSpeedProcessorAndTheEncoder() {
        // The fake encoder copies its input to the output unchanged, so the answer shows exactly
        // what the processors passed on.
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", ShadowMediaCodec.CodecConfig(512, 512) { input, output -> output.put(input) })
        val capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(MediaFormat().apply { setString(MediaFormat.KEY_MIME, "audio/mp4a-latm") }).setIsEncoder(true).build()
        // Adding the codec to the shadow list is what lets a lookup for this mime type find an
        // encoder.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("aac").setIsEncoder(true).setCapabilities(capabilities).build())
        // 25 ms to 75 ms is bytes 400 to 1200; twice the speed keeps every other frame.
        val answer = extract("startTime" to 25_000, "endTime" to 75_000, "speed" to 2.0) as Answer.Success
        // Of every four bytes, the first two, one 16-bit frame, are kept. Over the 800-byte range
        // that is 200 frames, 400 bytes.
        val expected = (400 until 1200 step 4).flatMap { listOf(frames[it], frames[it + 1]) }.toByteArray()
        assertArrayEquals(expected, answer.value as ByteArray)
    }

    @Test
    fun withoutTheEncoderTheExportFails() {
        // No codec is registered in this test, so the lookup fails and its message comes back
        // under EXTRACT_ERROR with no details.
        assertEquals(Answer.Error("EXTRACT_ERROR", "No encoders found for audio/mp4a-latm", null), extract())
    }
}
