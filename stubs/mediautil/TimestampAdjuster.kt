// Stand-in for Media3's TimestampAdjuster: turns 90 kHz MPEG-TS timestamps into microseconds,
// across the 33-bit wrap, the first one landing on firstSampleTimestampUs.
package mediautil

class TimestampAdjuster(private val firstSampleTimestampUs: Long) {
    private var offsetUs = UNSET
    private var lastPts = UNSET

    fun adjustTsTimestamp(pts90Khz: Long): Long {
        if (pts90Khz == UNSET) return UNSET
        var pts = pts90Khz
        if (lastPts != UNSET) {
            // The 33-bit timestamp that lies closest to the last one.
            val closestWrap = (lastPts + (1L shl 32)) / (1L shl 33)
            val ptsWrapBelow = pts + (1L shl 33) * (closestWrap - 1)
            val ptsWrapAbove = ptsWrapBelow + (1L shl 33)
            pts = if (Math.abs(ptsWrapBelow - lastPts) < Math.abs(ptsWrapAbove - lastPts)) ptsWrapBelow else ptsWrapAbove
        }
        lastPts = pts
        val timeUs = pts * 1_000_000L / 90_000L
        if (offsetUs == UNSET) offsetUs = firstSampleTimestampUs - timeUs
        return timeUs + offsetUs
    }

    private companion object {
        const val UNSET = -9223372036854775807L
    }
}
