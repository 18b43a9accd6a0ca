// Stand-in for the record plugin's PCM reader: the microphone's AudioRecord.
package app.record

import android.media.AudioRecord

class AudioRecorder(val audioRecord: AudioRecord) {
    fun release() = audioRecord.release()
}
