// Stand-in for CameraX's Recorder (camera-video): the camera and encoders are devices; it keeps the
// state that the video-source and audio callbacks change.
package video

import java.util.concurrent.Future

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

    fun reset(force: Boolean) {
        resets++
    }

    /** Finalizes [recording] with [error]: its listener gets the error event. */
    fun onRecordingError(recording: RecordingSession, error: Int, cause: Throwable?) {
        recording.eventListener.accept(RecordingEvent(error, cause))
    }

    class PendingReset(var future: Future<*>?) {
        var cancelled = false
    }

    class Encoder {
        var sourceStopped = false
    }

    companion object {
        @JvmStatic
        fun notifySourceStopped(encoder: Encoder) {
            encoder.sourceStopped = true
        }
    }
}
