// Stand-in for CameraX's AudioStream (AudioStreamImpl) as its wrapper holds it: the AudioRecord,
// its started and released flags, and the callbacks with their executor.
package app.audiosource

import android.media.AudioRecord
import app.audiocallbacks.StreamCallback
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

class AudioStreamWrapper(val stream: Stream) {
    class Stream(val audioRecord: AudioRecord?) {
        val started = AtomicBoolean(false)
        val released = AtomicBoolean(false)
        var callback: StreamCallback? = null
        var callbackExecutor: Executor? = null
        var recordingCallback: RecordingCallback? = null

        fun verifyState() {
            check(!released.get()) { "AudioStream has been released." }
        }
    }
}
