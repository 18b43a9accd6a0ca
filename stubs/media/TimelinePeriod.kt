// Stand-in for Media3's Timeline.Period: the period's offset in its window.
package media

class TimelinePeriod {
    @JvmField var windowOffsetUs = 0L
}
