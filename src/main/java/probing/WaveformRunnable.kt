/*
 * run opens the file and picks its audio track. read then feeds each PCM buffer to Peaks, which
 * appends one peak per framesPerPeak frames to left and right. map copies a range of those lists
 * into a map, and post hands that map to handler. left, right and sent are touched only on the
 * thread running run. Cancellation is checked once per buffer and reaches onError as a
 * CancellationException.
 */
package probing

import android.media.AudioFormat
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.os.Handler
import app.audio2.ExtractionException
import app.cancel.CancelToken
import app.common.util.MiscHelpers
import events.ErrorCallback
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import probe.WaveformRequest

/**
 * The waveform worker: reads the first audio track of [request]'s file (raw PCM as it is, other
 * types through their decoder) and takes the peak of each channel over every 1/samplesPerSecond
 * second. With [streaming], each second of new peaks goes as a chunk to [onProgress];
 * the whole waveform goes to [onResult], any failure to [onError] (ExtractionException when the
 * file has no audio track). Setting [cancelled] stops it; it then marks [task] cancelled. Callbacks
 * run on [handler]'s thread.
 */
class WaveformRunnable(
    private val request: WaveformRequest,
    private val helpers: MiscHelpers,
    private val handler: Handler,
    private val cancelled: AtomicBoolean,
    private val streaming: Boolean,
    private val task: CancelToken,
    private val onResult: ErrorCallback,
    private val onProgress: ErrorCallback,
    private val onError: ErrorCallback,
) : Runnable {
    /**
     * Peaks of channel 0, in order; every chunk and the final result are copies of ranges of this
     * list.
     */
    private val left = ArrayList<Float>()
    private val right = ArrayList<Float>()
    private var sent = 0

    override fun run() {
        val extractor = MediaExtractor()
        try {
            // This check also guards the division by samplesPerSecond below, and its
            // IllegalArgumentException reaches onError like any other failure.
            require(request.samplesPerSecond > 0) { "samplesPerSecond must be positive" }
            extractor.setDataSource(request.inputPath)
            val track = MiscHelpers.findAudioTrackIndex(extractor)
            if (track < 0) throw ExtractionException("No audio track in ${request.inputPath}")
            extractor.selectTrack(track)
            val format = extractor.getTrackFormat(track)
            val sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
            val channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
            // The value is -1 when the format has no duration; progress is then 0.0, and map takes
            // the length from the frames read.
            val durationUs = if (format.containsKey(MediaFormat.KEY_DURATION)) format.getLong(MediaFormat.KEY_DURATION) else -1L
            // 44100 Hz at 100 peaks a second gives 441 frames per peak; a quotient of 0 is raised
            // to 1.
            val peaks = Peaks(channels, maxOf(1, sampleRate / request.samplesPerSecond)) { frames ->
                if (streaming && left.size - sent >= request.samplesPerSecond) {
                    // Frames read over the whole file: 441000 frames at 44100 Hz are 10 s, which
                    // is 0.5 of a 20 s file; the result is capped at 1.0.
                    val progress = if (durationUs > 0) minOf(1.0, frames * 1e6 / sampleRate / durationUs) else 0.0
                    // The lambda runs after each new peak. A chunk goes out once samplesPerSecond
                    // unsent peaks exist; at 100 a second with sent at 200, that happens when left
                    // reaches 300.
                    post(onProgress, map(sent, progress, sampleRate, durationUs, frames, false))
                    // sent moves only after the chunk's map is built, so the next chunk starts
                    // where this one ended.
                    sent = left.size
                }
            }
            read(extractor, format, peaks::add)
            // The last peak may hold fewer than framesPerPeak frames; flush adds it so no frames
            // are dropped.
            peaks.flush()
            post(onResult, map(0, 1.0, sampleRate, durationUs, peaks.frames, true))
        } catch (t: Throwable) {
            post(onError, t)
        } finally {
            extractor.release()
        }
    }

    /**
     * The length in ms is the duration when it is known, else frames * 1000 / sampleRate (441000
     * frames at 44100 Hz give 10000). toFloatArray copies, so later peaks cannot change a posted
     * map.
     */
    private fun map(from: Int, progress: Double, sampleRate: Int, durationUs: Long, frames: Long, complete: Boolean) =
        MiscHelpers.toWaveformMap(
            request.id, left.subList(from, left.size).toFloatArray(),
            if (right.isEmpty()) null else right.subList(from, right.size).toFloatArray(),
            from, progress, sampleRate,
            (if (durationUs > 0) durationUs / 1000 else frames * 1000 / sampleRate).toInt(),
            request.samplesPerSecond, complete,
        )

    private fun post(callback: ErrorCallback, value: Any?) {
        handler.post { callback(value) }
    }

    private fun checkCancelled() {
        if (cancelled.get()) {
            task.cancelled = true
            throw CancellationException("Waveform generation was cancelled")
        }
    }

    /** Hands each buffer of PCM (16-bit, or float when the format says so) to [consume]. */
    private fun read(extractor: MediaExtractor, format: MediaFormat, consume: (ByteBuffer, Boolean) -> Unit) {
        val mime = format.getString(MediaFormat.KEY_MIME)!!
        if (mime == "audio/raw") {
            val float = format.containsKey(MediaFormat.KEY_PCM_ENCODING) &&
                format.getInteger(MediaFormat.KEY_PCM_ENCODING) == AudioFormat.ENCODING_PCM_FLOAT
            val buffer = ByteBuffer.allocate(1 shl 20)
            while (true) {
                checkCancelled()
                buffer.clear()
                val size = extractor.readSampleData(buffer, 0)
                if (size < 0) return
                buffer.position(0).limit(size)
                consume(buffer, float)
                extractor.advance()
            }
        }
        // This is reached only for types other than audio/raw, since the raw loop leaves only by
        // returning.
        val codec = MediaCodec.createDecoderByType(mime)
        try {
            codec.configure(format, null, null, 0)
            codec.start()
            val info = MediaCodec.BufferInfo()
            var inputDone = false
            while (true) {
                checkCancelled()
                if (!inputDone) {
                    // Waits up to 10 ms for an input slot; if none is free, the loop goes on to
                    // drain output.
                    val index = codec.dequeueInputBuffer(10_000)
                    if (index >= 0) {
                        val size = extractor.readSampleData(codec.getInputBuffer(index)!!, 0)
                        // Past the last sample, an empty input carrying the end-of-stream flag is
                        // queued, with the -1 size and time clamped to 0.
                        inputDone = size < 0
                        codec.queueInputBuffer(index, 0, maxOf(size, 0), maxOf(extractor.sampleTime, 0),
                            if (inputDone) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0)
                        extractor.advance()
                    }
                }
                // Negative indices (nothing ready yet, or a format or buffers change) carry no
                // data, so the loop goes on.
                val index = codec.dequeueOutputBuffer(info, 10_000)
                if (index < 0) continue
                val output = codec.getOutputBuffer(index)!!
                output.position(info.offset).limit(info.offset + info.size)
                val outputFormat = codec.outputFormat
                consume(output, outputFormat.containsKey(MediaFormat.KEY_PCM_ENCODING) &&
                    outputFormat.getInteger(MediaFormat.KEY_PCM_ENCODING) == AudioFormat.ENCODING_PCM_FLOAT)
                codec.releaseOutputBuffer(index, false)
                if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) return
            }
        } finally {
            codec.release()
        }
    }

    /** The running peak of the left channel and, for two or more channels, the right; [onPeak] follows each. */
    private inner class Peaks(private val channels: Int, private val framesPerPeak: Int, private val onPeak: (Long) -> Unit) {
        var frames = 0L
        private var inPeak = 0
        private var peakLeft = 0f
        private var peakRight = 0f

        fun add(pcm: ByteBuffer, float: Boolean) {
            val samples = pcm.order(ByteOrder.LITTLE_ENDIAN)
            val bytes = if (float) 4 else 2
            while (samples.remaining() >= channels * bytes) {
                // Every channel is read to step past the whole frame, but only channels 0 and 1
                // feed a peak.
                for (channel in 0 until channels) {
                    // 16-bit values are divided by 32768, so -32768 gives 1.0 after abs; float
                    // samples are taken as they are.
                    val value = Math.abs(if (float) samples.float else samples.short / 32768f)
                    if (channel == 0) peakLeft = maxOf(peakLeft, value)
                    if (channel == 1) peakRight = maxOf(peakRight, value)
                }
                frames++
                if (++inPeak == framesPerPeak) flush().also { onPeak(frames) }
            }
        }

        /**
         * Adds nothing when no frame has come in since the last peak, so the final flush after a
         * full peak adds no empty peak.
         */
        fun flush() {
            if (inPeak == 0) return
            left.add(peakLeft)
            if (channels > 1) right.add(peakRight)
            inPeak = 0
            peakLeft = 0f
            peakRight = 0f
        }
    }
}
