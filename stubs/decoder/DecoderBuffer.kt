// Stand-in for Media3's DecoderInputBuffer: one sample's data, time and flags (4: end of stream).
package decoder

import java.nio.ByteBuffer

open class DecoderBuffer(val bufferReplacementMode: Int) {
    @JvmField var data: ByteBuffer = ByteBuffer.allocate(0)
    @JvmField var timeUs = 0L
    @JvmField var flags = 0

    fun hasFlag(flag: Int) = (flags and flag) == flag

    fun clear() {
        flags = 0
        data.clear()
    }

    fun flip() {
        data.flip()
    }
}
