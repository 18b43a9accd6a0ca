// Stand-in for Media3's Timeline, reduced to its periods: each period's uid and its offset in its
// window.
package media

open class MediaTimeline(@JvmField val periodOffsetsUs: Map<Any, Long>) {
    fun isEmpty() = periodOffsetsUs.isEmpty()

    fun fillPeriod(periodUid: Any, period: TimelinePeriod): TimelinePeriod {
        period.windowOffsetUs = periodOffsetsUs.getValue(periodUid)
        return period
    }
}
