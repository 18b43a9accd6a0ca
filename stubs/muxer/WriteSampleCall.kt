// Stand-in for CameraX video's deferred write: writes one sample to the holder's Mp4Writer.
package muxer

import android.media.MediaCodec
import camera.session.ComponentHolder
import mp4.Mp4Writer
import java.nio.ByteBuffer

class WriteSampleCall(
    private val holder: ComponentHolder,
    private val trackIndex: Int,
    private val buffer: ByteBuffer,
    private val info: MediaCodec.BufferInfo,
) : () -> Any? {
    override fun invoke(): Any? = (holder.owner as Mp4Writer).writeSampleData(trackIndex, buffer, info)
}
