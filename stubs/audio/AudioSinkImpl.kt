// Stand-in for Media3's DefaultAudioSink: its audio capabilities receiver, and the release of its
// tracks off the playback thread (on one shared executor while releases are pending).
package audio

import android.media.AudioTrack
import android.os.Handler
import app.dispatch3.DispatchTask
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class AudioSinkImpl(@JvmField val capabilitiesReceiver: CapabilitiesReceiver?) {
    companion object {
        @JvmField val releaseLock = Any()
        @JvmStatic var pendingReleaseCount = 0
        @JvmStatic var releaseExecutor: ExecutorService? = null

        @JvmStatic
        fun releaseAudioTrackAsync(track: AudioTrack, handler: Handler, listener: ReleaseListener?) {
            synchronized(releaseLock) {
                if (releaseExecutor == null) releaseExecutor = Executors.newSingleThreadExecutor()
                pendingReleaseCount++
                releaseExecutor!!.execute(DispatchTask(track, handler, listener, 12))
            }
        }
    }
}
