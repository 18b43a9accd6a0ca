/*
 * Prepares a timeline for export and then starts the export. renderReversedSegments runs each
 * reversed clip through reverse, which writes a cache file holding the clip's trimmed video
 * samples in reverse order, and returns clips that point at those files. renderTransitions passes
 * the clips through unchanged. export picks the output file, builds the Transformer with its
 * ExportListener and posts a RenderTask that carries on from there on the handler's thread. The
 * output file and the Transformer go back to the caller through two star-projected
 * AtomicReferences, and the casts that store into them are unchecked, which is what the file-wide
 * suppression covers.
 */
@file:Suppress("UNCHECKED_CAST")

package app.render

import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.Handler
import app.export.ExportListener
import app.export.RenderState
import app.export.RenderTask
import app.media3.ReverseResult
import app.media3.Sample
import app.picker.Disposable
import app.picker.DisposableBuilder
import app.videoclip.Timeline
import app.videoclip.VideoClip
import events.ErrorCallback
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref
import tasks.ProgressRelay

/** The video editor's renderer: the reversed clips' pre-render and the export of a timeline. */
class TimelineRenderer(@JvmField val context: Context) {

    /**
     * Writes each reversed clip of [clips] (its trimmed video, frames in reverse order) to a
     * `reversed_` file in the cache, hands the file's path to [onOutput] and its share of the work
     * to [progress]; answers the clips with those files in place. Stops when [cancelled] is set.
     */
    fun renderReversedSegments(clips: List<VideoClip>, keepAudio: Boolean, cancelled: AtomicBoolean, onOutput: (Any?) -> Any, progress: ProgressRelay): List<VideoClip> {
        // Only reversed clips count toward progress, so with two of them progress reports 0.5 and
        // then 1.0. total is zero only when no clip is reversed, and then the division below never
        // runs.
        val total = clips.count { it.reverseVideo }
        var done = 0
        return clips.map { clip ->
            if (!clip.reverseVideo || cancelled.get()) return@map clip
            val output = File(context.cacheDir, "reversed_${System.nanoTime()}.mp4")
            // The path is handed over before reverse writes the file, so the caller has it even
            // when reverse throws part way.
            onOutput(output.absolutePath)
            reverse(clip, output)
            progress.invoke(++done / total.toDouble())
            // The new file already holds just the trimmed span, reversed, hence the cleared trim
            // and the lowered reverse flag.
            clip.copy(inputPath = output.absolutePath, startUs = null, endUs = null, reverseVideo = false)
        }
    }

    /**
     * The overlap transitions' pre-render. A ClipTransition holds no kind or length in the tree,
     * so there is no overlap to render: the clips go on as they are.
     */
    fun renderTransitions(clips: List<VideoClip>, keepAudio: Boolean, cancelled: AtomicBoolean, onOutput: (Any?) -> Any, progress: ProgressRelay): List<VideoClip> =
        clips

    /**
     * Exports [timeline] to the request's outputPath, else to a file in the cache: the output file
     * goes into [outputRef], the Transformer (listened to by ExportListener, which answers
     * [onResult] or [onError]) into [transformerRef], and RenderTask builds the composition on
     * [handler]'s thread.
     */
    fun export(timeline: Timeline, state: RenderState, onResult: ErrorCallback, onError: ErrorCallback, cancelled: AtomicBoolean, handler: Handler, transformerRef: AtomicReference<*>, outputRef: AtomicReference<*>) {
        val spec = state.spec
        // Without an outputPath, the export goes to a cache file named by nanoTime.
        val outputFile = spec.outputPath?.let { File(it) } ?: File(context.cacheDir, "render_${System.nanoTime()}.mp4")
        (outputRef as AtomicReference<Any?>).set(outputFile)
        val builder = DisposableBuilder(context)
        builder.listeners.add(ExportListener(cancelled, { p: Any? -> state.progress(p) }, spec, { b: Any? -> onResult(b) }, outputFile, { e: Any? -> onError(e) }, handler, this))
        val transformer = builder.build()
        (transformerRef as AtomicReference<Any?>).set(transformer)
        // RenderTask gets the Transformer inside a Ref.ObjectRef, a mutable box, rather than the
        // Transformer itself.
        val holder = Ref.ObjectRef<Disposable?>()
        holder.element = transformer
        // The clip list is copied, so RenderTask's list is separate from the timeline's.
        handler.post(RenderTask(this, timeline, ArrayList(timeline.clips), ArrayList<Any>(), handler, holder, outputFile, onError, cancelled, state.progress))
    }

    /** Writes the video samples of [clip] within its trim to [output] in reverse order, each a key frame. */
    private fun reverse(clip: VideoClip, output: File): ReverseResult {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(clip.inputPath)
            // The first track whose MIME type starts with video/ is used. A file with no such
            // track makes first() throw NoSuchElementException.
            val track = (0 until extractor.trackCount).first { extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)!!.startsWith("video/") }
            val format = extractor.getTrackFormat(track)
            extractor.selectTrack(track)
            val startUs = clip.startUs ?: 0L
            // The seek lands on the sync sample at or before the trim start. Samples before the
            // start are still read, but the loop skips them.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
            // The buffer has to hold the largest sample: the track's KEY_MAX_INPUT_SIZE when the
            // format gives one, else 1 MiB (1 shl 20 bytes).
            val buffer = ByteBuffer.allocate(if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) else 1 shl 20)
            val samples = ArrayList<Sample>()
            while (true) {
                buffer.clear()
                val size = extractor.readSampleData(buffer, 0)
                val timeUs = extractor.sampleTime
                // readSampleData answers a negative size at the end of the track. endUs is
                // exclusive, so a sample exactly at endUs is left out.
                if (size < 0 || (clip.endUs != null && timeUs >= clip.endUs)) break
                // Each sample is copied out of the buffer because the buffer is reused on the next
                // read.
                if (timeUs >= startUs) samples.add(Sample(timeUs, ByteArray(size).also { buffer.position(0); buffer.get(it) }))
                extractor.advance()
            }
            // Every kept sample stays in memory until it is written. A trim that keeps no samples
            // makes last() throw.
            val lastUs = samples.last().ptsUs
            val muxer = MediaMuxer(output.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            val index = muxer.addTrack(format)
            muxer.start()
            val info = MediaCodec.BufferInfo()
            for (sample in samples.asReversed()) {
                // Times are mirrored against the last sample. With samples at 0, 33333 and 66666
                // µs, sample 66666 is written first at 0 and sample 0 is written last at 66666.
                // Every sample is flagged as a key frame.
                info.set(0, sample.data.size, lastUs - sample.ptsUs, MediaCodec.BUFFER_FLAG_KEY_FRAME)
                muxer.writeSampleData(index, ByteBuffer.wrap(sample.data), info)
            }
            muxer.stop()
            muxer.release()
            // The duration is the span from the first kept sample to the last, 66666 µs in that
            // example.
            return ReverseResult(output.absolutePath, lastUs - samples.first().ptsUs)
        } finally {
            // The extractor is released on every path, including when a step throws.
            extractor.release()
        }
    }

    companion object {
        /** Deletes the audio files [items] that an export of [renderer]'s made for its composition. */
        @JvmStatic
        fun finish(renderer: TimelineRenderer, items: List<*>) {
            // Each item must be a File. A non-File item makes the cast throw, and the items after
            // it are not deleted.
            for (item in items) (item as File).delete()
        }
    }
}
