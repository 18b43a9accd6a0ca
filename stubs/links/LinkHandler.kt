// Stand-in for Media3's SpeedProvider: the speed at a time and the time of the next change.
package links

interface LinkHandler {
    fun playbackSpeedAt(time: Long): Float

    fun lastSampleTimeAfter(time: Long): Long
}
