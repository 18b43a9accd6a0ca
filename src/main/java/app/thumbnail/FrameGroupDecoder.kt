/*
 * Decodes one chunk of requested frames from a single video track, using MediaCodec with output
 * going to the surface of a FrameSignal. decode maps each index to its sample time and buckets
 * positions by trackInfo.syncTimeFor. It keeps the bucket keys in a TreeSet, sizes the output from
 * the scale mode and rotation, seeks to the first key, then alternates between draining decoder
 * output and feeding extractor samples. The TreeSet, the bucket map, the allDecoded and inputEOS
 * flags and the stall timer are shared by reference with FrameDispatch.process, and the loop ends
 * when the set empties or allDecoded is set. The finally block releases the codec, the FrameSignal
 * and the extractor, and restores the thread priority.
 */
package app.thumbnail

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.os.Process
import app.audio.FrameDispatch
import app.media4.PlaybackHelper
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min
import java.util.Locale
import java.util.TreeSet
import java.util.concurrent.atomic.AtomicInteger
import webview.flutter.CallbackAdapter

internal class FrameGroupDecoder(
    private val indices: List<Int>,
    private val sourcePath: String,
    private val targetWidth: Int,
    private val targetHeight: Int,
    private val scaleMode: String,
    private val trackInfo: TrackInfo,
    private val sampleTimes: ArrayList<Long>,
    private val helper: PlaybackHelper,
    private val imageFormat: String,
    private val quality: Int,
    private val doneCount: AtomicInteger,
    private val sink: CallbackAdapter,
    private val frames: ArrayList<ByteArray?>
) {
    fun decode() {
        // Positions in allGroupTimes are positions within indices, not indices into sampleTimes.
        val allGroupTimes = indices.map { sampleTimes[it] }
        val bitmapCallback = BitmapBatchWriter(helper, imageFormat, quality, doneCount, sink, sampleTimes, frames, indices)
        val extractor = MediaExtractor()
        // The caller's priority is saved so the finally block can restore it even if decoding
        // throws.
        val previousPriority = Process.getThreadPriority(Process.myTid())
        Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY)
        var codec: MediaCodec? = null
        var resources: FrameSignal? = null
        try {
            extractor.setDataSource(sourcePath)
            extractor.selectTrack(trackInfo.trackIndex)
            val format = extractor.getTrackFormat(trackInfo.trackIndex)
            val rotation = trackInfo.rotation
            // Rotation is cleared on the decoder format, and the raw rotation value is passed to
            // FrameDispatch.process instead.
            if (rotation != 0) format.setInteger(MediaFormat.KEY_ROTATION, 0)

            // Requested times that map to the same key share one list, so duplicate timestamps are
            // kept as separate positions.
            val frameIndices = HashMap<Long, ArrayList<Int>>()
            allGroupTimes.forEachIndexed { position, time ->
                val groupKey = trackInfo.syncTimeFor(time)
                frameIndices.getOrPut(groupKey) { ArrayList() }.add(position)
            }
            val syncTimes = TreeSet(frameIndices.keys)

            // For a 1920x1080 track with rotation 90 and a 320x320 target, srcW is 1080 and srcH
            // is 1920. Cover gives scale 0.296 and 320x568, so FrameSignal gets 568x320. Any other
            // mode, compared case-insensitively, fits the frame: 0.167 gives 180x320.
            val swapped = rotation % 180 != 0
            val srcW = (if (swapped) trackInfo.height else trackInfo.width).toFloat()
            val srcH = (if (swapped) trackInfo.width else trackInfo.height).toFloat()
            val scale = if (scaleMode.lowercase(Locale.ROOT) == "cover") {
                max(targetWidth / srcW, targetHeight / srcH)
            } else {
                min(targetWidth / srcW, targetHeight / srcH)
            }
            // The coerceAtLeast(1) keeps each dimension at one pixel or more when the scale is
            // tiny.
            val outW = (srcW * scale).toInt().coerceAtLeast(1)
            val outH = (srcH * scale).toInt().coerceAtLeast(1)
            val res = FrameSignal(if (swapped) outH else outW, if (swapped) outW else outH)
            resources = res

            val mimeType = trackInfo.mimeType
            codec = MediaCodec.createDecoderByType(mimeType)
            // The first attempt adds priority and operating-rate hints. If configure throws, the
            // codec is released and rebuilt from a fresh format without them; a second failure
            // propagates.
            try {
                format.setInteger(MediaFormat.KEY_PRIORITY, 1)
                format.setInteger(MediaFormat.KEY_OPERATING_RATE, Short.MAX_VALUE.toInt())
                codec.configure(format, res.surface, null, 0)
            } catch (_: Exception) {
                codec.release()
                val fallbackFormat = extractor.getTrackFormat(trackInfo.trackIndex)
                if (rotation != 0) fallbackFormat.setInteger(MediaFormat.KEY_ROTATION, 0)
                codec = MediaCodec.createDecoderByType(mimeType)
                codec.configure(fallbackFormat, res.surface, null, 0)
            }

            codec.start()
            val info = MediaCodec.BufferInfo()
            val allDecoded = Ref.BooleanRef()
            val inputEOS = Ref.BooleanRef()
            val timeoutMs = Ref.LongRef()

            // Decoding starts at the sync sample at or before the smallest key.
            extractor.seekTo(syncTimes.first(), MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
            // The stall timer starts here and is shared by reference with FrameDispatch.process.
            timeoutMs.element = System.currentTimeMillis()

            while (!syncTimes.isEmpty() && !allDecoded.element) {
                var progressMade = false

                // All ready output is drained without blocking before more input is queued.
                while (true) {
                    val outputIdx = codec.dequeueOutputBuffer(info, 0)
                    if (outputIdx < 0) break
                    progressMade = true
                    val done = FrameDispatch.process(timeoutMs,
                        info, syncTimes, codec, allDecoded, res, rotation,
                        bitmapCallback, trackInfo.syncSamples, extractor, inputEOS, frameIndices, outputIdx
                    )
                    if (done || allDecoded.element || syncTimes.isEmpty()) break
                }
                if (syncTimes.isEmpty() || allDecoded.element) break

                // Feed every input buffer the decoder will take right now
                while (!inputEOS.element) {
                    val inputIdx = codec.dequeueInputBuffer(0)
                    if (inputIdx < 0) break
                    val inputBuf = codec.getInputBuffer(inputIdx)!!
                    val size = extractor.readSampleData(inputBuf, 0)
                    // A negative size means the track has no more samples, so end-of-stream is
                    // queued once and inputEOS stops further feeding.
                    if (size < 0) {
                        codec.queueInputBuffer(inputIdx, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                        inputEOS.element = true
                    } else {
                        codec.queueInputBuffer(inputIdx, 0, size, extractor.sampleTime, 0)
                        extractor.advance()
                    }
                    progressMade = true
                }

                // When neither step moved, output is awaited for up to 10000 microseconds. An
                // error is thrown only after more than 10 seconds pass since timeoutMs.element.
                if (!progressMade) {
                    val waitOutputIdx = codec.dequeueOutputBuffer(info, 10000)
                    if (waitOutputIdx >= 0) {
                        FrameDispatch.process(timeoutMs,
                            info, syncTimes, codec, allDecoded, res, rotation,
                            bitmapCallback, trackInfo.syncSamples, extractor, inputEOS, frameIndices, waitOutputIdx
                        )
                    } else {
                        val elapsed = System.currentTimeMillis() - timeoutMs.element
                        if (elapsed > 10_000L) {
                            throw IllegalStateException("Decoder stalled, ${syncTimes.size} frames left")
                        }
                    }
                }
            }

            // syncTimes starts with one key per bucket, so this fails only when no key was ever
            // removed. Partial results return normally.
            if (syncTimes.size >= frameIndices.size) {
                throw IllegalStateException("No frames could be decoded")
            }

        } finally {
            codec?.let {
                try {
                    // stop can throw if the codec never started, for example after a failed
                    // configure. The throw is swallowed so release still runs.
                    it.stop()
                } catch (_: Exception) {
                }
                it.release()
            }
            resources?.release()
            extractor.release()
            Process.setThreadPriority(previousPriority)
        }
    }
}
