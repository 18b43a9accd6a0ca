// Stand-in for Media3's SeekMap.Unseekable: a stream of a known or unset duration that can't seek.
package extractor

class UnseekableSeekMap(private val durationUs: Long) : SeekMap {
    override fun isSeekable() = false

    override fun getDurationUs() = durationUs
}
