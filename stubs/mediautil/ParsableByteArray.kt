// Stand-in for Media3's ParsableByteArray: a byte array read from a position up to a limit,
// big-endian unless named otherwise.
package mediautil

class ParsableByteArray() {
    @JvmField var data: ByteArray = MediaUtil.EMPTY_BYTE_ARRAY
    @JvmField var position = 0
    @JvmField var limit = 0

    constructor(data: ByteArray, limit: Int) : this() {
        resetData(data, limit)
    }

    /** Makes room for size bytes, from position 0. */
    fun reset(size: Int) {
        resetData(if (data.size < size) ByteArray(size) else data, size)
    }

    fun reset(data: ByteArray, limit: Int) = resetData(data, limit)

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

    fun skipBytes(count: Int) = setPosition(position + count)

    fun readBytes(buffer: ByteArray, offset: Int, length: Int) {
        System.arraycopy(data, position, buffer, offset, length)
        position += length
    }

    fun readUnsignedByte() = data[position++].toInt() and 0xFF

    fun readUnsignedShort() = readUnsignedByte() shl 8 or readUnsignedByte()

    fun readInt() = readUnsignedShort() shl 16 or readUnsignedShort()

    fun readUnsignedInt() = readInt().toLong() and 0xFFFFFFFFL

    fun readLittleEndianInt() = Integer.reverseBytes(readInt())

    /** Reads up to the next zero byte (or the limit) and past it; null when no bytes are left. */
    fun readString(): String? {
        if (bytesLeft() == 0) return null
        var end = position
        while (end < limit && data[end] != 0.toByte()) end++
        val text = String(data, position, end - position, Charsets.UTF_8)
        position = if (end < limit) end + 1 else end
        return text
    }
}
