// Stand-in for CameraX's AudioStreamImpl.AudioRecordingApi29Callback: the stream it reports to.
package app.audiosource

import android.media.AudioManager

/**
 * Overrides nothing, so the stream hears nothing; CameraX's callback passes the silenced state on.
 */
class RecordingCallback(val stream: AudioStreamWrapper.Stream) : AudioManager.AudioRecordingCallback()
