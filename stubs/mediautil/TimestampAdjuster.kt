// Stand-in for Media3's TimestampAdjuster: offsets sample times so that the first one lands on
// firstSampleTimestampUs, and turns 90 kHz MPEG-TS timestamps into microseconds across the 33-bit wrap.
package mediautil

class TimestampAdjuster(private val firstSampleTimestampUs: Long) {
    private var offsetUs = UNSET
    private var lastTimeUs = UNSET

    /** The offset added to each time; unset until the first sample. */
    @Synchronized
    fun getTimestampOffsetUs() = offsetUs

    @Synchronized
    fun adjustSampleTimestamp(timeUs: Long): Long {
        if (timeUs == UNSET) return UNSET
        // The first sample is always moved onto firstSampleTimestampUs, unlike Media3's adjuster,
        // which keeps an offset of 0 when that value is Long.MAX_VALUE.
        if (offsetUs == UNSET) offsetUs = firstSampleTimestampUs - timeUs
        lastTimeUs = timeUs
        return timeUs + offsetUs
    }

    @Synchronized
    fun adjustTsTimestamp(pts90Khz: Long): Long {
        if (pts90Khz == UNSET) return UNSET
        var pts = pts90Khz
        if (lastTimeUs != UNSET) {
            // The 33-bit timestamp that lies closest to the last one.
            val lastPts = lastTimeUs * 90_000L / 1_000_000L
            val closestWrap = (lastPts + (1L shl 32)) / (1L shl 33)
            val ptsWrapBelow = pts + (1L shl 33) * (closestWrap - 1)
            val ptsWrapAbove = ptsWrapBelow + (1L shl 33)
            pts = if (Math.abs(ptsWrapBelow - lastPts) < Math.abs(ptsWrapAbove - lastPts)) ptsWrapBelow else ptsWrapAbove
        }
        return adjustSampleTimestamp(pts * 1_000_000L / 90_000L)
    }

    private companion object {
        const val UNSET = -9223372036854775807L
    }
}
