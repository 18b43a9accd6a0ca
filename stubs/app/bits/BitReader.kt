// Stand-in for Media3's ParsableBitArray: a byte array read bit by bit, most significant bit first.
package app.bits

class BitReader() {
    private var data = ByteArray(0)
    private var limit = 0
    private var position = 0

    constructor(data: ByteArray, limit: Int) : this() {
        reset(data, limit)
    }

    fun reset(data: ByteArray, limit: Int) {
        this.data = data
        this.limit = limit
        position = 0
    }

    fun bitsLeft() = limit * 8 - position

    fun getBytePosition() = position / 8

    /** Moves to a position given in bits. */
    fun setPosition(position: Int) {
        // A bad position throws IllegalArgumentException here; ParsableBitArray's offset check
        // uses checkState, which throws IllegalStateException.
        require(position in 0..limit * 8)
        this.position = position
    }

    fun skipBits(count: Int) = setPosition(position + count)

    fun skipBit() = skipBits(1)

    fun skipBytes(count: Int) = skipBits(count * 8)

    fun readBoolean() = readBits(1) == 1

    fun readBits(count: Int): Int {
        require(count <= bitsLeft())
        var value = 0
        repeat(count) {
            value = value shl 1 or (data[position / 8].toInt() shr (7 - position % 8) and 1)
            position++
        }
        return value
    }

    fun readBytes(buffer: ByteArray, length: Int) {
        for (i in 0 until length) buffer[i] = readBits(8).toByte()
    }
}
