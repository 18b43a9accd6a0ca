/*
 * Produces encoded thumbnails for a list of timestamps from the first video track of a file.
 * extract reads every sample time and sync-sample time once to build a TrackInfo. It then orders
 * the requested indices and groups consecutive ones that share trackInfo.groupOf. The groups are
 * split into up to three contiguous chunks balanced by PlaybackHelper.countFramesInRange. Each
 * chunk runs in its own FrameGroupDecoder on Dispatchers.IO, and all of them write into one shared
 * frames list and doneCount.
 */
package app.thumbnail

import android.media.MediaExtractor
import android.media.MediaFormat
import app.media4.PlaybackHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlin.math.max
import kotlin.math.min
import java.util.TreeSet
import java.util.concurrent.atomic.AtomicInteger
import webview.flutter.CallbackAdapter

internal class ThumbnailExtractor(
    private val width: Int,
    private val height: Int,
    private val quality: Int,
    private val sink: CallbackAdapter,
    private val path: String,
    private val scaleMode: String,
    private val imageFormat: String,
    private val timestamps: ArrayList<Long>,
    private val helper: PlaybackHelper
) {
    suspend fun extract(): List<ByteArray> {
        // There is one null slot per timestamp so decoders can store results by index. The
        // returned list keeps timestamp order and drops slots that stayed null.
        val frames = ArrayList<ByteArray?>(timestamps.size).apply {
            repeat(timestamps.size) { add(null) }
        }
        val doneCount = AtomicInteger(0)

        val extractor = MediaExtractor()
        val trackInfo = try {
            extractor.setDataSource(path)
            // The call to first throws NoSuchElementException when no track has a video MIME type.
            val trackIndex = (0 until extractor.trackCount).first { i ->
                extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME)?.startsWith("video/") == true
            }
            extractor.selectTrack(trackIndex)
            val fmt = extractor.getTrackFormat(trackIndex)
            val longs = ArrayList<Long>(1024)
            val syncSet = TreeSet<Long>()
            run {
                // In this do-while, continue jumps to the advance() condition, so samples with
                // negative times are skipped without stalling the scan.
                do {
                    val t = extractor.sampleTime
                    if (t < 0) continue
                    longs.add(t)
                    if ((extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
                        syncSet.add(t)
                    }
                } while (extractor.advance())
            }
            if (longs.isEmpty()) throw IllegalStateException("No video samples found")
            // Sorting makes samples ascending whatever order the extractor read them in.
            val sorted = longs.apply { if (size > 1) sort() }
            TrackInfo(
                trackIndex = trackIndex,
                mimeType = fmt.getString(MediaFormat.KEY_MIME)!!,
                width = fmt.getInteger(MediaFormat.KEY_WIDTH),
                height = fmt.getInteger(MediaFormat.KEY_HEIGHT),
                rotation = if (fmt.containsKey(MediaFormat.KEY_ROTATION)) fmt.getInteger(MediaFormat.KEY_ROTATION) else 0,
                samples = sorted.toLongArray(),
                syncSamples = syncSet
            )
        } finally {
            extractor.release()
        }

        val sortedIndices = timestamps.indices.sortedWith(IndexLongComparator(0, timestamps))
        val groups = ArrayList<ArrayList<Int>>()
        var lastGroup = Long.MIN_VALUE
        for (idx in sortedIndices) {
            // A new group starts whenever the group value differs from the previous index's value.
            // A value that reappears after a different one therefore opens a second group. The
            // groups.isEmpty check covers the first index regardless of lastGroup.
            val group = trackInfo.groupOf(trackInfo.syncTimeFor(timestamps[idx]))
            if (groups.isEmpty() || group != lastGroup) {
                groups.add(ArrayList())
                lastGroup = group
            }
            groups.last().add(idx)
        }

        val groupCount = groups.size
        // At most three decoders, each with roughly three or more frames
        val parallelism = min(
            3,
            min(groupCount, max(1, (timestamps.size + 2) / 3))
        )

        // Every cut position is tried, and the one that minimises the largest chunk's frame count
        // wins. Strict < keeps the earliest cut on ties, and the three-way search is quadratic in
        // groupCount.
        val cuts = if (parallelism <= 1) emptyList() else {
            var bestCuts = emptyList<Int>()
            var bestScore = Int.MAX_VALUE
            if (parallelism == 2) {
                for (cut in 1 until groupCount) {
                    val score = maxOf(
                        PlaybackHelper.countFramesInRange(trackInfo, timestamps, groups, 0, cut - 1),
                        PlaybackHelper.countFramesInRange(trackInfo, timestamps, groups, cut, groupCount - 1)
                    )
                    if (score < bestScore) { bestScore = score; bestCuts = listOf(cut) }
                }
            } else {
                for (cut1 in 1 until groupCount) {
                    for (cut2 in cut1 + 1 until groupCount) {
                        val score = maxOf(
                            PlaybackHelper.countFramesInRange(trackInfo, timestamps, groups, 0, cut1 - 1),
                            PlaybackHelper.countFramesInRange(trackInfo, timestamps, groups, cut1, cut2 - 1),
                            PlaybackHelper.countFramesInRange(trackInfo, timestamps, groups, cut2, groupCount - 1)
                        )
                        if (score < bestScore) { bestScore = score; bestCuts = listOf(cut1, cut2) }
                    }
                }
            }
            bestCuts
        }

        // For example, cuts [2, 5] with 8 groups give bounds [0, 2, 5, 8]: groups 0–1, 2–4 and
        // 5–7. No groups (no timestamps) give bounds [0] and no chunk.
        val bounds = (listOf(0) + cuts + groupCount).distinct()
        val chunks = (0 until bounds.size - 1).map { i ->
            val start = bounds[i]
            val end = bounds[i + 1]
            ArrayList<Int>().apply {
                for (g in start until end) addAll(groups[g])
            }
        }

        // coroutineScope waits for every decoder. If one throws, the rest are cancelled and the
        // exception propagates from extract.
        coroutineScope {
            chunks.map { chunk ->
                async(Dispatchers.IO) {
                    FrameGroupDecoder(
                        chunk, path, width, height, scaleMode,
                        trackInfo, timestamps, helper, imageFormat,
                        quality, doneCount, sink, frames
                    ).decode()
                }
            }.awaitAll()
        }

        // An empty timestamps list returns an empty list instead of throwing.
        if (frames.all { it == null } && timestamps.isNotEmpty()) {
            throw IllegalStateException("No frames could be decoded")
        }
        return frames.filterNotNull()
    }
}
