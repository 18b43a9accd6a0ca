// Stand-in for Media3's OggSeeker: the seek map it makes, the read step (a position to seek to, or
// -1) and the start of a seek.
package seeking

import extractor.ExtractorInput
import extractor.SeekMap

interface ExtractorFactory {
    fun createClock(): SeekMap

    fun getDurationUs(input: ExtractorInput): Long

    fun onSeek(time: Long)
}
