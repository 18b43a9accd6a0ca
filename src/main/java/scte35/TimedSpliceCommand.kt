/*
 * Holds either kind of splice command in shared fields. parseSpliceTime consumes one byte when the
 * time is not specified and five bytes when it is.
 */
package scte35

import mediautil.ParsableByteArray

/**
 * A splice command of two times, by kind: 1 a time signal (splice time in 90 kHz ticks, its playback
 * position in microseconds), 0 a private command (its identifier, the section's pts adjustment).
 */
class TimedSpliceCommand(
    @JvmField val timeOrIdentifier: Long,
    @JvmField val kind: Int,
    @JvmField val positionOrAdjustment: Long
) : SpliceCommand() {
    companion object {
        /** Reads a splice_time(): the adjusted 33-bit pts when time_specified is set, else the unset time. */
        @JvmStatic
        fun parseSpliceTime(ptsAdjustment: Long, data: ParsableByteArray): Long {
            val firstByte = data.readUnsignedByte().toLong()
            if ((firstByte and 0x80) == 0L) return -9223372036854775807L
            // Bit 0 of the first byte becomes bit 32 of the pts, and the sum wraps to 33 bits; for
            // example, 0x1FFFFFFFF plus an adjustment of 1 gives 0.
            return (((firstByte and 1) shl 32 or data.readUnsignedInt()) + ptsAdjustment) and 0x1FFFFFFFFL
        }
    }
}
