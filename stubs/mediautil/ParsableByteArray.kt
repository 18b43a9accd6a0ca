// Stand-in for Media3's ParsableByteArray: a byte array with a read position and a limit.
package mediautil

class ParsableByteArray {
    @JvmField var data: ByteArray = MediaUtil.EMPTY_BYTE_ARRAY
    @JvmField var position = 0
    @JvmField var limit = 0

    /** Makes room for size bytes, from position 0. */
    fun reset(size: Int) {
        resetData(if (data.size < size) ByteArray(size) else data, size)
    }

    fun resetData(data: ByteArray, limit: Int) {
        this.data = data
        this.limit = limit
        position = 0
    }

    fun bytesLeft(): Int = limit - position

    fun setPosition(position: Int) {
        require(position in 0..limit)
        this.position = position
    }
}
