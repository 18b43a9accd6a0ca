// Stand-in for Media3 effect's VideoFrameProcessor: the listener that it reports errors and output
// status to (the frame-processing sinks and task runner report to the same kind of listener).
package playback

import media.PlaybackError

class RendererCore(@JvmField val listener: Listener) {
    interface Listener {
        fun onError(error: PlaybackError)

        fun onStatus(status: Int, info: Int)
    }
}
