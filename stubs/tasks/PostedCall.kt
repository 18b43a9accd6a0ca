// Stand-in for Media3's DefaultAudioSink lambdas (R8-merged): kind 19 tells the sink's listener, if
// it has one, that a track was released.
package tasks

import audio.ReleaseListener

class PostedCall(private val target: Any?, private val kind: Int) : Runnable {
    override fun run() {
        // Other kinds do nothing here.
        if (kind == 19) (target as ReleaseListener?)?.onAudioTrackReleased()
    }
}
