/*
 * Feeds SpliceInfoDecoder minimal sections, each with one command of a given type. It checks the
 * entry each type decodes to, the times shifted by the input's subsample offset, and that an
 * unhandled type gives no entry. The helper splits the command length across two bytes, putting
 * the bits above eight under a fixed 0xF0, and its !! requires every call to return a result.
 */
package scte35

import decode.DecoderInput
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SpliceInfoDecoderTest {
    private val decoder = SpliceInfoDecoder()
    private val input = DecoderInput().apply { timeUs = 5_000_000; subsampleOffsetUs = 2_000_000 }

    /** A splice_info_section with pts_adjustment 1 and the given command. */
    private fun decode(type: Int, vararg command: Int) = decoder.decode(input, ByteBuffer.wrap(
        (intArrayOf(0xFC, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0xFF, 0xF0 or (command.size shr 8), command.size and 0xFF, type) + command)
            .map { it.toByte() }.toByteArray()))!!.entries

    @Test
    fun decodesEachCommandTypeWithAdjustedTimes() {
        // time_signal at 89999 ticks plus the adjustment: 1 s, offset by the subsample offset.
        val signal = decode(6, 0xFE, 0, 1, 0x5F, 0x8F).single() as TimedSpliceCommand
        assertEquals(listOf(90_000L, 1L, 3_000_000L), listOf(signal.timeOrIdentifier, signal.kind.toLong(), signal.positionOrAdjustment))
        // splice_insert: event id, not cancelled, program splice at 180000 ticks, program id, avails.
        val insert = decode(5, 0, 0, 0, 7, 0x7F, 0xCF, 0xFE, 0, 2, 0xBF, 0x1F, 0, 1, 0, 0).single() as SpliceInsertCommand
        // 180,000 ticks is 2 s, and adding the 2 s subsample offset gives 4,000,000 µs, just as 1
        // s became 3,000,000 above.
        assertEquals(listOf(180_000L, 4_000_000L), listOf(insert.programSplicePts, insert.playbackPositionUs))
        assertTrue(insert.components.isEmpty())
        val private = decode(255, 0x43, 0x55, 0x45, 0x49, 9, 9).single() as TimedSpliceCommand
        assertEquals(listOf(0x43554549L, 0L, 1L), listOf(private.timeOrIdentifier, private.kind.toLong(), private.positionOrAdjustment))
        assertEquals(1, (decode(4, 1, 0, 0, 0, 1, 0x80).single() as SpliceScheduleCommand).events.size)
        assertTrue(decode(0).single() is SpliceNullCommand)
        // Type 7 gives an empty list, not null.
        assertTrue(decode(7).isEmpty())
    }
}
