// Stand-in for Media3's Transformer (also named D2.C0_2 in the tree; s is the composition it
// exports): exports for real, in the plain way. Each media item of each sequence is read with
// MediaExtractor within its clip range; a raw PCM track goes through the item's audio processors;
// a track whose output MIME type (the builder's audio or video one) differs from its own, or whose
// audio is processed, is decoded and encoded through the device's MediaCodec (when the codec list
// has that codec, else the export fails with ERROR_CODE_DECODING/ENCODING_FORMAT_UNSUPPORTED). An
// image item (one with a frame rate) is decoded with BitmapFactory, scaled to the size of its resize
// effect and shown for its image duration at its frame rate: each frame goes as flexible YUV 4:2:0
// through the encoder of the builder's video MIME type, a sync sample each. The samples are written
// with MediaMuxer, each sequence's items one after another on its own tracks. Other effects,
// overlays and frames are the renderer's: video samples pass through unchanged. The export runs on
// its own thread; the listeners hear onCompleted or onError on the thread that built the
// Transformer; disposing cancels it.
package app.picker

import D2.B0_2
import D2.D_2
import D2.E_2
import D2.b0_2
import D2.o_2
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.Handler
import android.os.Looper
import effects.ResizeOptions
import java.nio.ByteBuffer
import java.nio.ByteOrder
import processing.AudioProcessor

open class Disposable @JvmOverloads constructor(
    val context: Context? = null,
    private val audioMimeType: String? = null,
    private val videoMimeType: String? = null,
) {
    @Volatile
    var disposed = false

    val listeners = mutableListOf<B0_2>()

    /** The composition being exported, or the last one. */
    lateinit var s: o_2

    private val looper = Looper.myLooper() ?: Looper.getMainLooper()
    @Volatile private var exporting = false
    @Volatile private var totalUs = 0L
    @Volatile private var doneUs = 0L

    fun dispose() {
        disposed = true
        exporting = false
    }

    /** Throws unless called on the thread that built the Transformer (verifyApplicationThread). */
    fun verifyThread() = check(Looper.myLooper() == looper) { "Transformer is accessed on the wrong thread" }

    /** An edited item is exported as a composition of one sequence. */
    fun start(item: D_2, path: String) = start(o_2(listOf(E_2(listOf(item))), 0), path)

    /**
     * 0 (not started) when no export runs, 3 (unavailable) while the length is unknown, else 2
     * (available) with the percentage in [holder].
     */
    fun getProgress(holder: StepState): Int = when {
        !exporting -> 0
        totalUs <= 0 -> 3
        else -> 2.also { holder.progress = (doneUs * 100 / totalUs).toInt().coerceIn(0, 99) }
    }

    fun start(composition: o_2, path: String) {
        check(!exporting) { "There is already an export in progress" }
        s = composition
        exporting = true
        doneUs = 0
        val handler = Handler(looper)
        Thread {
            val outcome = try {
                export(composition, path)
                null
            } catch (e: Exception) {
                e as? CallContext ?: CallContext.fromThrowable(e)
            }
            if (!disposed) {
                exporting = false
                handler.post {
                    listeners.forEach { if (outcome == null) it.a(composition, b0_2()) else it.b(composition, b0_2(), outcome) }
                }
            }
        }.start()
    }

    private class Sample(val data: ByteArray, val timeUs: Long, val flags: Int)

    /** A track of an item, or an image item's frames. */
    private class Part(val item: D_2, val extractor: MediaExtractor?, val track: Int, val format: MediaFormat, val frames: List<Sample>? = null) {
        val mimeType: String = format.getString(MediaFormat.KEY_MIME)!!
        val audio = mimeType.startsWith("audio/")
        val startUs = item.mediaItem.clippingConfiguration.startPositionUs
        val endUs = item.mediaItem.clippingConfiguration.endPositionUs.takeIf { it != Long.MIN_VALUE }
            ?: (if (format.containsKey(MediaFormat.KEY_DURATION)) format.getLong(MediaFormat.KEY_DURATION) else -1)
        val durationUs get() = if (endUs < 0) -1 else endUs - startUs
    }

    private fun export(composition: o_2, path: String) {
        // Each sequence gives an audio and a video track, its items' parts one after another.
        val sequences = composition.sequences.map { sequence ->
            sequence.editedMediaItems.map { it as D_2 }.flatMap { item ->
                val uri = item.mediaItem.localConfiguration!!.uri
                val path = if (uri.scheme == null || uri.scheme == "file") uri.path!! else uri.toString()
                // An image (an item with a frame rate) gives video frames.
                if (item.frameRate > 0) return@flatMap listOf(image(item, path))
                val extractor = MediaExtractor()
                // A media item that the device can't open or read.
                val failure = try { extractor.setDataSource(path); null } catch (e: java.io.IOException) { e }
                if (failure != null || extractor.trackCount == 0) throw CallContext("No media at $uri", failure, 2005)
                (0 until extractor.trackCount).map { Part(item, extractor, it, extractor.getTrackFormat(it)) }
                    .filter { if (it.audio) !item.removeAudio else it.mimeType.startsWith("video/") && !item.removeVideo }
            }
        }
        val parts = sequences.flatten()
        totalUs = if (parts.any { it.durationUs < 0 }) 0 else parts.sumOf { it.durationUs }
        // Each sequence gets its own audio and video tracks in the output, unlike Media3's
        // Transformer, which mixes and composites all sequences into one audio and one video
        // track.
        val tracks = sequences.flatMap { sequence ->
            listOf(true, false).mapNotNull { audio ->
                var offsetUs = 0L
                var format: MediaFormat? = null
                val samples = sequence.filter { it.audio == audio }.flatMap { part ->
                    val (partFormat, partSamples) = convert(part)
                    format = format ?: partFormat
                    partSamples.map { Sample(it.data, it.timeUs + offsetUs, it.flags) }
                        .also { offsetUs += if (part.durationUs >= 0) part.durationUs else (it.lastOrNull()?.timeUs ?: 0) }
                }
                format?.let { it to samples }
            }
        }
        parts.mapNotNull { it.extractor }.distinct().forEach { it.release() }
        if (disposed) return
        val muxer = MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        try {
            val indexes = tracks.map { muxer.addTrack(it.first) }
            muxer.start()
            tracks.forEachIndexed { i, (_, samples) ->
                samples.forEach {
                    val info = MediaCodec.BufferInfo().apply { set(0, it.data.size, it.timeUs, it.flags) }
                    muxer.writeSampleData(indexes[i], ByteBuffer.wrap(it.data), info)
                }
            }
            muxer.stop()
        } finally {
            muxer.release()
        }
    }

    /** A part's samples within its clip range, processed and encoded as asked, and their format. */
    private fun convert(part: Part): Pair<MediaFormat, List<Sample>> {
        val outMimeType = (if (part.audio) audioMimeType else videoMimeType) ?: part.mimeType
        val processors = if (part.audio) part.item.effects?.audioProcessors.orEmpty().map { it as AudioProcessor }.filter { it.isActive() } else emptyList()
        var format = part.format
        var samples = read(part)
        // Video effects never change a video's frames here; only an image's resize is applied, and
        // other video is copied or re-encoded as read, unlike Media3, which renders every effect
        // into the output.
        if (outMimeType == part.mimeType && processors.isEmpty()) return format to samples
        if (part.mimeType != MediaFormat.MIMETYPE_AUDIO_RAW && part.mimeType != MediaFormat.MIMETYPE_VIDEO_RAW) {
            samples = code(codec(part.mimeType, false), format, samples, 0)
            format = MediaFormat(format).apply { setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_RAW) }
        }
        if (processors.isNotEmpty()) samples = process(processors, format, samples)
        if (outMimeType == MediaFormat.MIMETYPE_AUDIO_RAW) return format to samples
        format = if (part.audio) {
            MediaFormat.createAudioFormat(outMimeType, format.getInteger(MediaFormat.KEY_SAMPLE_RATE), format.getInteger(MediaFormat.KEY_CHANNEL_COUNT))
        } else {
            MediaFormat.createVideoFormat(outMimeType, format.getInteger(MediaFormat.KEY_WIDTH), format.getInteger(MediaFormat.KEY_HEIGHT)).apply {
                setInteger(MediaFormat.KEY_FRAME_RATE, if (part.item.frameRate > 0) part.item.frameRate else 30)
                setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)
                setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
            }
        }
        format.setInteger(MediaFormat.KEY_BIT_RATE, if (part.audio) 128_000 else 4_000_000)
        return format to code(codec(outMimeType, true), format, samples, MediaCodec.CONFIGURE_FLAG_ENCODE)
    }

    /** Reads a part's track from its clip start (raw PCM timed by its frames) to its clip end. */
    private fun read(part: Part): List<Sample> {
        part.frames?.let { doneUs += part.durationUs; return it }
        val extractor = part.extractor!!
        val raw = part.mimeType == MediaFormat.MIMETYPE_AUDIO_RAW
        val bytesPerSecond = if (raw) part.format.getInteger(MediaFormat.KEY_SAMPLE_RATE) * frameBytes(part.format) else 0
        fun byteAt(timeUs: Long) = timeUs * bytesPerSecond / 1_000_000 / frameBytes(part.format) * frameBytes(part.format)
        extractor.selectTrack(part.track)
        if (!raw) extractor.seekTo(part.startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
        val doneBefore = doneUs
        val buffer = ByteBuffer.allocate(1 shl 16)
        val samples = mutableListOf<Sample>()
        var position = 0L
        while (!disposed) {
            buffer.clear()
            val size = extractor.readSampleData(buffer, 0)
            if (size < 0) break
            val data = ByteArray(size).also { buffer.position(0); buffer.get(it) }
            if (raw) {
                val from = maxOf(position, byteAt(part.startUs))
                val to = minOf(position + size, if (part.endUs < 0) Long.MAX_VALUE else byteAt(part.endUs))
                if (to > from) samples += Sample(data.copyOfRange((from - position).toInt(), (to - position).toInt()), (from - byteAt(part.startUs)) * 1_000_000 / bytesPerSecond, 0)
                position += size
                if (part.endUs >= 0 && position >= byteAt(part.endUs)) break
            } else {
                val timeUs = extractor.sampleTime
                if (part.endUs >= 0 && timeUs >= part.endUs) break
                samples += Sample(data, maxOf(0, timeUs - part.startUs), extractor.sampleFlags)
            }
            doneUs = doneBefore + (samples.lastOrNull()?.timeUs ?: 0)
            extractor.advance()
        }
        extractor.unselectTrack(part.track)
        if (part.durationUs >= 0) doneUs = doneBefore + part.durationUs
        return samples
    }

    /**
     * An image item's frames: its image at its resize effect's size, as YUV 4:2:0 (Y, then U and V at
     * half size), shown for its image duration at its frame rate, at least one frame.
     */
    private fun image(item: D_2, path: String): Part {
        // Only a file path decodes here, so a content or remote image URI fails with error code
        // 2005, unlike Media3, which loads an image from any URI its data sources can read.
        val decoded = BitmapFactory.decodeFile(path) ?: throw CallContext("No image at $path", null, 2005)
        val size = (item.effects?.videoEffects as? List<*>)?.filterIsInstance<ResizeOptions>()?.lastOrNull()
        val bitmap = if (size == null) decoded else Bitmap.createScaledBitmap(decoded, size.width, size.height, true)
        val (width, height) = bitmap.width to bitmap.height
        val pixels = IntArray(width * height).also { bitmap.getPixels(it, 0, width, 0, 0, width, height) }
        val (chromaWidth, chromaHeight) = (width + 1) / 2 to (height + 1) / 2
        val yuv = ByteArray(width * height + 2 * chromaWidth * chromaHeight)
        pixels.forEachIndexed { i, pixel ->
            val (r, g, b) = Triple(pixel shr 16 and 255, pixel shr 8 and 255, pixel and 255)
            val (x, y) = i % width to i / width
            yuv[i] = ((66 * r + 129 * g + 25 * b + 128 shr 8) + 16).toByte()
            if (x % 2 == 0 && y % 2 == 0) {
                val chroma = width * height + y / 2 * chromaWidth + x / 2
                yuv[chroma] = ((-38 * r - 74 * g + 112 * b + 128 shr 8) + 128).toByte()
                yuv[chroma + chromaWidth * chromaHeight] = ((112 * r - 94 * g - 18 * b + 128 shr 8) + 128).toByte()
            }
        }
        val durationUs = item.mediaItem.localConfiguration!!.imageDurationMs * 1000
        val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_RAW, width, height).apply { setLong(MediaFormat.KEY_DURATION, durationUs) }
        val count = maxOf(1, (durationUs * item.frameRate / 1_000_000).toInt())
        return Part(item, null, -1, format, List(count) { Sample(yuv, it * 1_000_000L / item.frameRate, MediaCodec.BUFFER_FLAG_KEY_FRAME) })
    }

    /** Runs 16-bit PCM through the processors, one after another, then ends their streams. */
    private fun process(processors: List<AudioProcessor>, format: MediaFormat, samples: List<Sample>): List<Sample> {
        var pcm = k1.j(format.getInteger(MediaFormat.KEY_SAMPLE_RATE), format.getInteger(MediaFormat.KEY_CHANNEL_COUNT), pcmEncoding(format))
        processors.forEach { pcm = it.configure(pcm) }
        val out = mutableListOf<Sample>()
        var bytes = 0L
        fun emit(buffer: ByteBuffer) {
            if (!buffer.hasRemaining()) return
            val data = ByteArray(buffer.remaining()).also { buffer.get(it) }
            out += Sample(data, bytes * 1_000_000 / (pcm.a * pcm.b * 2), 0)
            bytes += data.size
        }
        fun pass(from: Int, input: ByteBuffer): ByteBuffer {
            var buffer = input
            processors.drop(from).forEach { it.queueInput(buffer); buffer = it.getOutput() }
            return buffer
        }
        samples.forEach { emit(pass(0, ByteBuffer.wrap(it.data).order(ByteOrder.LITTLE_ENDIAN))) }
        processors.forEachIndexed { i, processor ->
            processor.queueEndOfStream()
            emit(pass(i + 1, processor.getOutput()))
        }
        return out
    }

    /** The device's decoder or encoder of [mimeType], as its codec list names it. */
    private fun codec(mimeType: String, encoder: Boolean): MediaCodec {
        val listed = MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos.any { info ->
            info.isEncoder == encoder && info.supportedTypes.any { it.equals(mimeType, ignoreCase = true) }
        }
        if (!listed) {
            throw CallContext("No ${if (encoder) "encoders" else "decoders"} found for $mimeType", null, if (encoder) 4003 else 3003)
        }
        return if (encoder) MediaCodec.createEncoderByType(mimeType) else MediaCodec.createDecoderByType(mimeType)
    }

    /** Feeds the samples through [codec] and collects what it gives, up to its end of stream. */
    private fun code(codec: MediaCodec, format: MediaFormat, samples: List<Sample>, flags: Int): List<Sample> {
        val out = mutableListOf<Sample>()
        val info = MediaCodec.BufferInfo()
        codec.configure(format, null, null, flags)
        codec.start()
        try {
            var ended = false
            fun drain(untilEnd: Boolean) {
                while (!ended) {
                    val index = codec.dequeueOutputBuffer(info, if (untilEnd) 10_000 else 0)
                    if (index == MediaCodec.INFO_TRY_AGAIN_LATER) if (untilEnd && !disposed) continue else return
                    if (index < 0) continue
                    val buffer = codec.getOutputBuffer(index)!!
                    if (info.size > 0) out += Sample(ByteArray(info.size).also { buffer.position(info.offset); buffer.get(it) }, info.presentationTimeUs, info.flags)
                    codec.releaseOutputBuffer(index, false)
                    ended = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                }
            }
            // A sample larger than the codec's input buffers goes in pieces.
            fun queue(data: ByteArray, timeUs: Long, sampleFlags: Int) {
                var offset = 0
                var queued = false
                do {
                    val index = codec.dequeueInputBuffer(10_000)
                    if (index < 0) {
                        drain(false)
                        continue
                    }
                    val buffer = codec.getInputBuffer(index)!!
                    val size = minOf(buffer.remaining(), data.size - offset)
                    buffer.put(data, offset, size)
                    codec.queueInputBuffer(index, 0, size, timeUs, sampleFlags)
                    offset += size
                    queued = true
                    drain(false)
                } while ((offset < data.size || !queued) && !disposed)
            }
            samples.forEach { queue(it.data, it.timeUs, it.flags and MediaCodec.BUFFER_FLAG_KEY_FRAME) }
            queue(ByteArray(0), samples.lastOrNull()?.timeUs ?: 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
            drain(true)
        } finally {
            codec.stop()
            codec.release()
        }
        return out
    }

    private fun pcmEncoding(format: MediaFormat) =
        if (format.containsKey(MediaFormat.KEY_PCM_ENCODING)) format.getInteger(MediaFormat.KEY_PCM_ENCODING) else 2

    private fun frameBytes(format: MediaFormat) = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) * 2
}
