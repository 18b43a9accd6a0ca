/*
 * Holds one video track's index, format and sorted sample times, and maps a time to a sample or to
 * its sync sample.
 */
package app.thumbnail

import java.util.Arrays
import java.util.TreeSet

/**
 * The video track as read once from the file: its index and format, every sample time (sorted) and
 * the sync (key) sample times.
 */
class TrackInfo(
    val trackIndex: Int,
    val mimeType: String,
    val width: Int,
    val height: Int,
    val rotation: Int,
    val samples: LongArray,
    val syncSamples: TreeSet<Long>,
) {
    /** The sample shown at [timeUs]: the last one at or before it, or the first for earlier times. */
    fun syncTimeFor(timeUs: Long): Long {
        val i = Arrays.binarySearch(samples, timeUs)
        // A binarySearch miss answers -(insertion point)-1. In [0, 33, 66], a time of 50 gives -3
        // and so index 1 (33); a time of -5 gives -1, which is held at index 0.
        return samples[if (i >= 0) i else maxOf(0, -i - 2)]
    }

    /** The sync sample that decoding of [sampleTimeUs] starts from; the sample itself when none is earlier. */
    fun groupOf(sampleTimeUs: Long): Long = syncSamples.floor(sampleTimeUs) ?: sampleTimeUs
}
