// Stand-in for Media3's SeekMap.
package extractor

interface SeekMap {
    fun isSeekable(): Boolean

    fun getDurationUs(): Long
}
