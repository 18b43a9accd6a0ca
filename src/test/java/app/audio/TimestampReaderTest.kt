/*
 * Checks that TimestampReader takes the clock reference only from the adaptation field of the pid
 * it is asked for.
 */
package app.audio

import mediautil.ParsableByteArray
import org.junit.Assert.assertEquals
import org.junit.Test

class TimestampReaderTest {
    // A packet of pid 256 whose adaptation field carries a PCR of base 90000.
    private val packet = intArrayOf(0x47, 0x01, 0x00, 0x30, 7, 0x10, 0, 0, 175, 200, 0x7E, 0, 0xFF)
        .map { it.toByte() }.toByteArray()

    @Test
    fun readsThePcrBaseOfThePidOnly() {
        assertEquals(90_000L, TimestampReader.readTimestamp(ParsableByteArray(packet, packet.size), 0, 256))
        // For any other pid, the reader gives one above Long.MIN_VALUE instead of a timestamp.
        assertEquals(-9223372036854775807L, TimestampReader.readTimestamp(ParsableByteArray(packet, packet.size), 0, 257))
    }
}
