// Stand-in for Media3's ParsableBitArray (R8-renamed): reads bits most significant first; f
// readBit, g readBits, n skipBit, o skipBits.
package R1

class N_2(private val data: ByteArray, private val limit: Int) {
    private var position = 0

    fun f(): Boolean = g(1) == 1

    fun g(count: Int): Int {
        var value = 0
        repeat(count) {
            check(position < limit * 8)
            value = (value shl 1) or ((data[position / 8].toInt() shr (7 - position % 8)) and 1)
            position++
        }
        return value
    }

    fun n() = o(1)

    fun o(count: Int) {
        position += count
        check(position <= limit * 8)
    }
}
