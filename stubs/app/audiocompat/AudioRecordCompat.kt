// Stand-in for CameraX's Api29Impl for AudioRecord: registers and unregisters a recording callback.
package app.audiocompat

import android.media.AudioManager
import android.media.AudioRecord
import java.util.concurrent.Executor

object AudioRecordCompat {
    fun registerCallback(record: AudioRecord?, executor: Executor, callback: AudioManager.AudioRecordingCallback?) {
        // A null callback is skipped quietly; AudioRecord itself throws IllegalArgumentException
        // for one.
        if (callback != null) record?.registerAudioRecordingCallback(executor, callback)
    }

    fun unregisterCallback(record: AudioRecord?, callback: AudioManager.AudioRecordingCallback) {
        record?.unregisterAudioRecordingCallback(callback)
    }
}
