// Stand-in for Glide's ByteBufferRewinder (an R8-merged class, image.rewind.ByteBufferFetcher, whose
// kind is given): rewinding puts the buffer back at position 0.
package image.rewind

import com.bumptech.glide.load.data.DataRewinder
import java.nio.ByteBuffer

class ByteBufferFetcher(private val buffer: ByteBuffer, val kind: Int) : DataRewinder<ByteBuffer> {
    override fun rewindAndGet(): ByteBuffer = buffer.apply { position(0) }

    override fun cleanup() {}
}
