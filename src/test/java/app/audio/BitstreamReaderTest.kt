/*
 * Checks BitstreamReader's escaped unsigned read and its segment-data skip against hand-built bit
 * patterns.
 */
package app.audio

import app.bits.BitReader
import org.junit.Assert.assertEquals
import org.junit.Test

class BitstreamReaderTest {
    /**
     * Cuts each value to a byte and wraps the whole array in a BitReader.
     */
    private fun bits(vararg bytes: Int) = bytes.map { it.toByte() }.toByteArray().let { BitReader(it, it.size) }

    @Test
    fun escapedValueAddsEachFullFieldAndFailsShort() {
        // 31 (5 bits), 255 (8 bits), 7 (16 bits).
        assertEquals(293, BitstreamReader.readEscapedUnsigned(bits(0xFF, 0xF8, 0x00, 0x38), 5, 8, 16))
        // One byte holds only 8 bits: the 5-bit field is all ones, but the next 8 bits are
        // missing, so the result is -1.
        assertEquals(-1, BitstreamReader.readEscapedUnsigned(bits(0xFF), 5, 8, 16))
    }

    @Test
    fun segmentDataOfModeOneSkipsSevenBitsPerSegment() {
        // Mode 1, escaped count 3: four segments of 7 bits after the 7 header bits.
        val reader = bits(0x46, 0, 0, 0, 0)
        BitstreamReader.skipSegmentData(reader)
        // 40 bits, minus 7 header bits, minus 4 × 7 segment bits, leaves 5 bits.
        assertEquals(5, reader.bitsLeft())
    }
}
