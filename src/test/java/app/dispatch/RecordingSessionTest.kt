/*
 * Robolectric tests for RecordingSession, which works in two roles depending on the constructor.
 * Built with a context, a DartExecutor and a renderer, it answers registrar-style calls for the
 * display, lifecycle owner, stream handler and main-thread work. Built with a RecordConfig and
 * callbacks, it chooses an audio format, starts and stops recording, and reports to the callbacks.
 * The encoder, the recorder and deleteOnError are set directly on the session before the recording
 * calls they affect.
 */
package app.dispatch

import android.app.Activity
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Looper
import androidx.lifecycle.Lifecycle
import app.callback.RecordCallbacks
import app.encoder.Encoder
import app.format.AacFormat
import app.format.CompressedFormat
import app.format.WavFormat
import app.record.AudioEncoder
import app.record.AudioRecorder
import app.record.RecordConfig
import app.record.RecordState
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.renderer.FlutterRenderer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RecordingSessionTest {
    private val registry = FlutterRenderer()

    @Test
    fun registrarHelpersFollowTheActivity() {
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val session = RecordingSession(controller.get(), DartExecutor(), registry)
        // The stream handler is created once and then reused for every later call.
        assertSame(session.getStreamHandler(), session.getStreamHandler())
        val owner = session.getLifecycleOwner() as ActivityLifecycleOwner
        controller.pause()
        // After the activity pauses, the lifecycle owner reports STARTED, which follows the pause
        // transition of the androidx Lifecycle.
        assertEquals(Lifecycle.State.STARTED, owner.lifecycle.currentState)
        var ran = false
        session.runOnMainThread { ran = true }
        // On the main thread, an activity-backed session runs the block right away.
        assertTrue(ran)
        controller.destroy()
        // Once the activity is destroyed, no display is reported.
        assertNull(session.getDisplay())
    }

    @Test
    fun aPlainContextHasNoDisplayNorLifecycleAndPostsToTheMainLooper() {
        val session = RecordingSession(RuntimeEnvironment.getApplication(), DartExecutor(), registry)
        assertNull(session.getDisplay())
        assertNull(session.getLifecycleOwner())
        var ran = false
        session.runOnMainThread { ran = true }
        // A session built on the application posts the block to the main looper, so it runs only
        // when the looper is idled.
        assertFalse(ran)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ran)
    }

    /**
     * Records state changes, errors and stop calls in one list, so a test can check their order.
     */
    private class Callbacks : RecordCallbacks {
        val events = ArrayList<Any>()
        override val stateListener = RecordCallbacks.StateListener { events.add(it) }
        override fun onError(ex: Exception) { events.add(ex) }
        override fun onStopped() { events.add("stopped") }
    }

    @Test
    fun choosesTheFormatOfEachEncoder() {
        fun format(e: AudioEncoder) = RecordingSession(RecordConfig(e, "x"), Callbacks()).createEncoder()
        val aac = format(AudioEncoder.AacHe) as AacFormat
        // AacHe uses 44100 Hz, 2 channels and 2 bytes per sample.
        assertEquals(listOf(44100, 2, 2), listOf(aac.sampleRate, aac.numChannels, aac.bytesPerSample))
        // Opus produces a CompressedFormat of kind 3.
        assertEquals(3, (format(AudioEncoder.Opus) as CompressedFormat).kind)
        assertTrue(format(AudioEncoder.Wav) is WavFormat)
    }

    @Test
    fun startsRecordsAndStopsDeletingTheFileOnError() {
        val file = File.createTempFile("rec", ".wav")
        val callbacks = Callbacks()
        val session = RecordingSession(RecordConfig(AudioEncoder.Wav, file.path), callbacks)
        var stopped = false
        session.encoder = object : Encoder { override fun stop() { stopped = true } }
        // The AudioRecord is started before it is handed over, so stopRecording's effect can be
        // seen through recordingState.
        val record = AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, 4096)
        record.startRecording()
        session.recorder = AudioRecorder(record)
        assertFalse(session.isRecording())
        session.onStarted()
        // A session counts as recording only after onStarted, not just because its recorder
        // exists.
        assertTrue(session.isRecording())
        session.deleteOnError = true
        // stopRecording stops both the recorder and the encoder. With deleteOnError set, the
        // output file is gone afterwards.
        session.stopRecording()
        assertEquals(AudioRecord.RECORDSTATE_STOPPED, record.recordingState)
        assertTrue(stopped)
        assertFalse(session.isRecording())
        assertFalse(file.exists())
        // onStarted reports RECORD, and stopping then calls onStopped.
        assertEquals(listOf(RecordState.RECORD, "stopped"), callbacks.events)
    }

    @Test
    fun aFailingEncoderIsReportedAndStillStops() {
        val callbacks = Callbacks()
        val session = RecordingSession(RecordConfig(AudioEncoder.Wav, "x"), callbacks)
        val failure = IllegalStateException("codec")
        session.encoder = object : Encoder { override fun stop() = throw failure }
        // No recorder is set here, yet the encoder's failure goes to onError and onStopped is
        // still called after it.
        session.stopRecording()
        assertEquals(listOf(failure, "stopped"), callbacks.events)
    }
}
