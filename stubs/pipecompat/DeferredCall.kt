// Stand-in for CameraX video's deferred muxer call: adds a track to the holder's Mp4Writer.
package pipecompat

import android.media.MediaFormat
import camera.session.ComponentHolder
import mp4.Mp4Writer

class DeferredCall(private val kind: Int, private val holder: ComponentHolder, private val format: MediaFormat) : () -> Any? {
    override fun invoke(): Any? = (holder.owner as Mp4Writer).addTrack(format)
}
