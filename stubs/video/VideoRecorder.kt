// Stand-in for CameraX's Recorder (camera-video): the camera and encoders are devices; it keeps the
// state that the video-source, audio, encodings-finished and surface-request callbacks change.
package video

import android.net.Uri
import java.util.concurrent.Executor
import java.util.concurrent.Future
import session.EncoderSession

class VideoRecorder {
    var videoSourceState: VideoSourceState? = null
    var activeOutput: Any? = null
    var pendingReset: PendingReset? = null
    var needsReset = false
    var inProgressRecording: RecordingSession? = null
    var sourceStopTimeout: Future<*>? = null
    var videoEncoder: Encoder? = null
    var audioAmplitude = 0.0
    var resets = 0
    var audioEncoder: Any? = null
    var finalErrorCode = 0
    var finalErrorCause: Throwable? = null
    var encoderFactory: Any? = null
    /**
     * Tasks run at once on the calling thread, and sequentialExecutor is this same executor.
     * CameraX's Recorder defaults to its IO executor, with a sequential executor wrapped around
     * it.
     */
    var executor: Executor = Executor { it.run() }
    var sequentialExecutor: Executor = executor
    var encoderSession = EncoderSession(encoderFactory, sequentialExecutor, executor)
    var mediaSpecSource: Any? = null
    var encoderProfiles: Any? = null
    var dataSpaceFixEnabled = false
    var videoEncoderConfig: Any? = null

    fun isPersistentRecordingInProgress(): Boolean = inProgressRecording?.isPersistent == true
    var outputUri: Uri? = null

    /** The recording in progress, under the name the encodings-finished callback uses. */
    var activeRecording: RecordingSession?
        get() = inProgressRecording
        set(value) {
            inProgressRecording = value
        }

    /**
     * This stub only counts calls in resets and releases or resets nothing. CameraX's Recorder
     * releases its encoders on a reset.
     */
    fun reset(force: Boolean) {
        resets++
    }

    /** Finalizes [recording] with [error]: its listener gets the error event. */
    fun onRecordingError(recording: RecordingSession, error: Int, cause: Throwable?) {
        recording.eventListener.accept(RecordingEvent(error, cause))
    }

    /** Ends the recording in progress with [error] and [cause]; no recording is in progress after. */
    fun finalizeRecording(error: Int, cause: Throwable?) {
        val recording = inProgressRecording ?: throw AssertionError("No recording is in progress.")
        inProgressRecording = null
        onRecordingError(recording, error, cause)
    }

    class PendingReset(var future: Future<*>?) {
        var cancelled = false
    }

    class Encoder {
        var sourceStopped = false
    }

    companion object {
        /** The media spec the recorder's observable holds now. */
        @JvmStatic
        fun resolveMediaSpec(source: Any?): Any? = source

        @JvmStatic
        fun notifySourceStopped(encoder: Encoder) {
            encoder.sourceStopped = true
        }
    }
}
