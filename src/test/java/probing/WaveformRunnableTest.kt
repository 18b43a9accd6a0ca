/*
 * Feeds raw stereo PCM through Robolectric's extractor to MainActivity's video editor channel and
 * checks getWaveform. The events channel should carry one chunk per second, and the final answer
 * should hold the whole waveform at the requested points per second. A file with no audio track
 * should answer NO_AUDIO, and a job cancelled while running should answer CANCELED.
 */
package probing

import android.media.AudioFormat
import android.media.MediaFormat
import android.os.Looper
import com.lorlelio.app.DartSide
import com.lorlelio.app.DartSide.Answer
import com.lorlelio.app.MainActivity
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class WaveformRunnableTest {
    private val editor = "lorlelio/video_editor"

    /** Three seconds of 100 Hz stereo PCM whose left channel is 0.25, 0.5, 0.75 a second and right half that. */
    private fun addStereoTrack(path: String, seconds: Int = 3) {
        // Four bytes a frame: two 16-bit samples, little-endian as PCM is.
        val pcm = ByteBuffer.allocate(seconds * 100 * 4).order(ByteOrder.LITTLE_ENDIAN)
        // it / 100 is the second, and % 3 + 1 turns it into 1, 2, 3, so 8192 times that is a
        // quarter, a half and three quarters of full scale. The right channel is negative, yet the
        // answer is expected to hold positive halves.
        repeat(seconds * 100) { pcm.putShort((8192 * (it / 100 % 3 + 1)).toShort()).putShort((-4096 * (it / 100 % 3 + 1)).toShort()) }
        val format = MediaFormat.createAudioFormat("audio/raw", 100, 2).apply {
            setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT)
            setLong(MediaFormat.KEY_DURATION, seconds * 1_000_000L)
        }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, pcm.array())
    }

    @Test
    fun aWaveformStreamsEachSecondThenAnswersItAllAtBothRates() {
        addStereoTrack("/music.raw")
        // A video-only file for the NO_AUDIO case.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/silent.mp4"), MediaFormat.createVideoFormat("video/avc", 16, 16), ByteArray(8))
        val dart = DartSide(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        // Listening first lets the chunk events reach dart.events.
        dart.call("$editor/events", "listen")
        for ((rate, perSecond) in listOf(10 to 10, 4 to 4)) {
            val answer = dart.call(editor, "getWaveform", mapOf("id" to "w$rate", "inputPath" to "/music.raw", "samplesPerSecond" to rate)) as Answer.Success
            val waveform = answer.value as Map<*, *>
            // At 10 points a second: thirty values, ten each of 0.25, 0.5 and 0.75.
            val left = List(3 * perSecond) { 0.25 * (it / perSecond + 1) }
            assertEquals(listOf(left, left.map { it / 2 }, 0, true, 3000), listOf("leftChannel", "rightChannel", "startIndex", "isComplete", "totalDuration").map { waveform[it] })
            val chunks = dart.events.map { (it.second as Answer.Success).value as Map<*, *> }.filter { it["id"] == "w$rate" }
            // One chunk per second, each starting where the previous one ended.
            assertEquals(listOf(0, perSecond, 2 * perSecond), chunks.map { it["startIndex"] })
            assertEquals(left.subList(perSecond, 2 * perSecond), chunks[1]["leftChannel"])
        }
        assertEquals("NO_AUDIO", (dart.call(editor, "getWaveform", mapOf("id" to "s", "inputPath" to "/silent.mp4", "samplesPerSecond" to 10)) as Answer.Error).code)
    }

    @Test
    fun aCancelledWaveformAnswersCanceled() {
        // Twenty thousand seconds keeps the job running when cancel arrives.
        addStereoTrack("/long.raw", 20_000)
        val dart = DartSide(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        var answer: Answer? = null
        dart.send(editor, "getWaveform", mapOf("id" to "c", "inputPath" to "/long.raw", "samplesPerSecond" to 10)) { answer = it }
        dart.call(editor, "cancel", mapOf("id" to "c"))
        // The answer is posted to the main looper, so the looper is idled until it comes.
        while (answer == null) shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Answer.Error("CANCELED", "Waveform generation was cancelled", null), answer)
    }
}
