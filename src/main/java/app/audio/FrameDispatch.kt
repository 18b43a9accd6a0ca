/*
 * Handles each frame that a thumbnail decoder outputs: it decides whether the frame is delivered,
 * and it moves the decoder ahead to the next wanted keyframe group. State is shared with the drain
 * loop through mutable holders. syncTimes shrinks as times are met or passed, timeoutMs records
 * the last output, and allDecoded marks the end.
 */
package app.audio

import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.MediaCodec
import android.media.MediaExtractor
import app.thumbnail.FrameSignal
import kotlin.jvm.internal.Ref
import java.util.TreeSet

/** One decoder output buffer of a thumbnail chunk (FrameGroupDecoder's drain loop). */
object FrameDispatch {
    /**
     * A frame at a wanted time ([syncTimes]) is rendered to [surface], read back, turned upright by
     * [rotation] and handed to [sink] with the positions that asked for it ([frameIndices]); any
     * other frame is dropped, and wanted times it has passed are given up. After a frame, when the
     * next wanted time lies in a later keyframe group that input has not reached, the extractor
     * seeks there and the codec is flushed. Returns true when the drain loop must stop: the codec
     * was flushed, or every frame is done ([allDecoded]).
     */
    fun process(
        timeoutMs: Ref.LongRef,
        info: MediaCodec.BufferInfo,
        syncTimes: TreeSet<Long>,
        codec: MediaCodec,
        allDecoded: Ref.BooleanRef,
        surface: FrameSignal,
        rotation: Int,
        sink: (Any?, Any?) -> Any?,
        syncSamples: TreeSet<Long>,
        extractor: MediaExtractor,
        inputEOS: Ref.BooleanRef,
        frameIndices: HashMap<Long, ArrayList<Int>>,
        outputIdx: Int
    ): Boolean {
        val time = info.presentationTimeUs
        val wanted = syncTimes.contains(time)
        // The frame is rendered to the surface only when it is wanted; any other frame is released
        // without drawing.
        codec.releaseOutputBuffer(outputIdx, wanted)
        // Stores the time of the latest output, so the loop's timeout counts from here and not
        // from the start.
        timeoutMs.element = System.currentTimeMillis()
        if (wanted) {
            // Waits for the render just requested above, so the bitmap read back is this frame.
            val frame = surface.awaitFrame()
            syncTimes.remove(time)
            sink.invoke(frameIndices[time], if (rotation == 0) frame else upright(frame, rotation))
        }
        // Wanted times strictly before this frame can no longer be met; e.g. with 1000, 2000 and
        // 5000 wanted and a frame at 3000, 1000 and 2000 are given up.
        syncTimes.headSet(time).clear()
        // End of stream finishes the job even when wanted times are left over.
        if (syncTimes.isEmpty() || (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            allDecoded.element = true
            return true
        }
        // The last keyframe at or before the next wanted time; when there is none, decoding simply
        // goes on.
        val nextGroup = syncSamples.floor(syncTimes.first()) ?: return false
        // Seeks only after delivering a frame, while input is still running, when that keyframe
        // lies ahead and the extractor has not reached it; e.g. frame 3000, next group 8000 and
        // extractor at 4000 seek to 8000.
        if (wanted && !inputEOS.element && nextGroup > time && extractor.sampleTime in 0 until nextGroup) {
            extractor.seekTo(nextGroup, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
            // The flush drops the output queued from before the seek, which is why the loop is
            // told to start over.
            codec.flush()
            return true
        }
        return false
    }

    private fun upright(frame: Bitmap, rotation: Int): Bitmap {
        // The last argument filters while rotating, and createBitmap can hand back the source
        // itself, so the source is recycled only when a new bitmap was made.
        val turned = Bitmap.createBitmap(frame, 0, 0, frame.width, frame.height, Matrix().apply { postRotate(rotation.toFloat()) }, true)
        if (turned !== frame) frame.recycle()
        return turned
    }
}
