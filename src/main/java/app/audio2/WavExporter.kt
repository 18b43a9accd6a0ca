/*
 * Writes one audio track from a MediaExtractor to a PCM WAV file, optionally scaled by a volume
 * factor. Raw PCM tracks are copied sample by sample, and compressed tracks are decoded through a
 * MediaCodec. Both paths convert float PCM to 16-bit shorts and send every byte through
 * writeSamples, which counts bytesWritten. A 44-byte header with zero sizes is written first from
 * the format fields, so those fields must be set before writeWavHeader. After the stream is
 * closed, patchWavHeader fills in the sizes from bytesWritten.
 */
package app.audio2

import app.audio.MathUtils
import processing.ProcessingException
import loader.VolumeProcessor
import events.Callback as CancelCheck
import events.ErrorCallback as FloatCallback
import android.media.AudioFormat
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

class WavExporter(private val outputFile: File, private val volume: Float) {

    /**
     * Set only when volume is not 1 and the output is 16-bit. While it is set, writeSamples routes
     * data through it instead of writing directly.
     */
    private var volumeProcessor: VolumeProcessor? = null

    /**
     * These format fields are read by both header writers. exportTrack overwrites them from the
     * track or decoder format before any header is written.
     */
    private var sampleRate = 44100
    private var channelCount = 2
    private var bitsPerSample = 16
    /**
     * True for float PCM input. Those samples are converted to 16-bit shorts, so bitsPerSample
     * stays 16.
     */
    private var floatInput = false
    /**
     * Counts data bytes written after the header. patchWavHeader uses this count for both size
     * fields.
     */
    private var bytesWritten = 0L

    @Throws(IOException::class, ProcessingException::class)
    fun exportTrack(
        extractor: MediaExtractor,
        audioTrackIndex: Int,
        startUs: Long,
        endUs: Long,
        onProgress: FloatCallback,
        cancelCheck: CancelCheck
    ) {
        val format = extractor.getTrackFormat(audioTrackIndex)
        sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
        channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        // Reset to 16 so that an 8-bit setting from a previous call does not carry into this one
        // before the encoding is read.
        bitsPerSample = 16

        val mime = format.getString(MediaFormat.KEY_MIME)
            ?: throw IllegalArgumentException("No MIME type in audio format")

        // Raw PCM needs no decoder, so its samples are copied straight from the extractor.
        if (mime.equals("audio/raw", ignoreCase = true) || mime.equals("audio/pcm", ignoreCase = true)) {
            bytesWritten = 0
            if (format.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
                val enc = format.getInteger(MediaFormat.KEY_PCM_ENCODING)
                // Any encoding other than 8-bit, including float, is written as 16-bit.
                bitsPerSample = if (enc == AudioFormat.ENCODING_PCM_8BIT) 8 else 16
                floatInput = enc == AudioFormat.ENCODING_PCM_FLOAT
            } else {
                bitsPerSample = 16
                floatInput = false
            }
            extractor.selectTrack(audioTrackIndex)
            // SEEK_TO_CLOSEST_SYNC lands on the sync sample nearest startUs, which may fall before
            // or after it.
            if (startUs > 0) extractor.seekTo(startUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
            FileOutputStream(outputFile).use { fos ->
                writeWavHeader(fos)
                // Each readSampleData call fills this 1 MiB buffer with one sample.
                val buffer = ByteBuffer.allocate(1024 * 1024)
                // An open-ended range has no duration, so per-sample progress is skipped and only
                // 0 and 1 are reported.
                val durationUs = if (endUs == Long.MAX_VALUE) Long.MAX_VALUE else endUs - startUs
                onProgress(0.0)
                // The processor is created only after the format is read, because it is built from
                // sampleRate and channelCount and depends on bitsPerSample.
                createVolumeProcessor()
                while (true) {
                    // On cancel the loop only breaks. Draining and header patching still run, so
                    // the file holds what was written so far.
                    if (cancelCheck() == true) break
                    buffer.clear()
                    val size = extractor.readSampleData(buffer, 0)
                    // A negative size means the extractor has no more samples.
                    if (size < 0) break
                    val sampleTime = extractor.sampleTime
                    // A sample whose time passes endUs is dropped. A sample exactly at endUs is
                    // still written.
                    if (sampleTime > endUs) break
                    buffer.position(0)
                    buffer.limit(size)
                    val data = ByteArray(size)
                    buffer.get(data)
                    if (floatInput) {
                        val bb = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)
                        // Each 4-byte float becomes a 2-byte short, so 4096 input bytes yield
                        // 2048. Values are clamped to [-1, 1] and scaled by 32767; for example,
                        // 0.5 becomes 16383.
                        val out = ByteBuffer.allocate((size / 4) * 2).order(ByteOrder.LITTLE_ENDIAN)
                        for (i in 0 until size / 4) {
                            val f = MathUtils.clamp(bb.float, -1f, 1f)
                            out.putShort((f * 32767).toInt().toShort())
                        }
                        writeSamples(fos, out.array())
                    } else {
                        writeSamples(fos, data)
                    }
                    if (durationUs != Long.MAX_VALUE) {
                        // Progress is the fraction of the range passed. With startUs 1,000,000,
                        // endUs 3,000,000 and a sample at 2,000,000, it reports 0.5.
                        onProgress(MathUtils.clamp01((sampleTime - startUs).toDouble() / durationUs))
                    }
                    extractor.advance()
                }
                // This drain must come before patchWavHeader so that the processor's trailing
                // bytes are included in the sizes.
                drainVolumeProcessor(fos)
                fos.flush()
                // The stream is closed here before patchWavHeader reopens the file. The later
                // close by use has no further effect.
                fos.close()
                patchWavHeader()
                onProgress(1.0)
            }
            return
        }
        var codec: MediaCodec? = null
        try {
            bytesWritten = 0
            // The finally block stops and releases the codec even when decoding throws. If
            // creation fails, codec is still null and both calls are skipped.
            codec = MediaCodec.createDecoderByType(mime)
            codec.configure(format, null, null, 0)
            codec.start()
            // Values from the decoder's output format take precedence. Any key it lacks falls back
            // to the track format.
            val outputFormat = codec.outputFormat
            sampleRate = if (outputFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
            } else {
                format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
            }
            channelCount = if (outputFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
            } else {
                format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
            }
            if (outputFormat.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
                val enc = outputFormat.getInteger(MediaFormat.KEY_PCM_ENCODING)
                bitsPerSample = if (enc == AudioFormat.ENCODING_PCM_8BIT) 8 else 16
                floatInput = enc == AudioFormat.ENCODING_PCM_FLOAT
            } else {
                bitsPerSample = 16
                floatInput = false
            }
            extractor.selectTrack(audioTrackIndex)
            if (startUs > 0) extractor.seekTo(startUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
            FileOutputStream(outputFile).use { fos ->
                writeWavHeader(fos)
                val durationUs = if (endUs == Long.MAX_VALUE) Long.MAX_VALUE else endUs - startUs
                onProgress(0.0)
                createVolumeProcessor()
                // inputEos only stops feeding the decoder. The loop ends when the decoder emits
                // its end-of-stream buffer, so input already queued is still drained.
                var inputEos = false
                var outputEos = false
                while (!outputEos) {
                    if (cancelCheck() == true) break
                    if (!inputEos) {
                        // Waits up to 10 ms for a free input buffer. If none is free, this pass
                        // only tries to read output.
                        val inputIdx = codec.dequeueInputBuffer(10_000L)
                        if (inputIdx >= 0) {
                            val buf = codec.getInputBuffer(inputIdx)!!
                            buf.clear()
                            val size = extractor.readSampleData(buf, 0)
                            val sampleTime = extractor.sampleTime
                            // Running out of samples or passing endUs queues an empty
                            // end-of-stream buffer in place of the sample.
                            if (size < 0 || sampleTime > endUs) {
                                codec.queueInputBuffer(inputIdx, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                inputEos = true
                            } else {
                                codec.queueInputBuffer(inputIdx, 0, size, sampleTime, 0)
                                extractor.advance()
                                if (durationUs != Long.MAX_VALUE) {
                                    // Here progress follows the input fed to the decoder, not the
                                    // decoded output.
                                    onProgress(MathUtils.clamp01((sampleTime - startUs).toDouble() / durationUs))
                                }
                            }
                        }
                    }
                    val bufferInfo = MediaCodec.BufferInfo()
                    val outputIdx = codec.dequeueOutputBuffer(bufferInfo, 10_000L)
                    when {
                        outputIdx >= 0 -> {
                            val outputBuf = codec.getOutputBuffer(outputIdx)!!
                            // The end-of-stream buffer can still carry data, so it is written
                            // before the loop exits.
                            if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                                outputEos = true
                            }
                            if (bufferInfo.size > 0) {
                                outputBuf.position(bufferInfo.offset)
                                outputBuf.limit(bufferInfo.offset + bufferInfo.size)
                                if (floatInput) {
                                    // This is the same float-to-short conversion as the raw path,
                                    // applied to the decoder's output buffer.
                                    val out = ByteBuffer.allocate((bufferInfo.size / 4) * 2).order(ByteOrder.LITTLE_ENDIAN)
                                    var i = 0
                                    while (i < bufferInfo.size / 4) {
                                        val f = MathUtils.clamp(outputBuf.float, -1f, 1f)
                                        out.putShort((f * 32767).toInt().toShort())
                                        i++
                                    }
                                    writeSamples(fos, out.array())
                                } else {
                                    val data = ByteArray(bufferInfo.size)
                                    outputBuf.get(data)
                                    writeSamples(fos, data)
                                }
                            }
                            // Every dequeued output buffer is returned to the codec, whether or
                            // not it held data.
                            codec.releaseOutputBuffer(outputIdx, false)
                        }
                        // The header is rewritten only if the new format differs in rate,
                        // channels, bit depth or float-ness.
                        outputIdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                            val newFormat = codec.outputFormat
                            var changed = false
                            if (newFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                                val sr = newFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                                if (sr != sampleRate) { sampleRate = sr; changed = true }
                            }
                            if (newFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                                val ch = newFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                                if (ch != channelCount) { channelCount = ch; changed = true }
                            }
                            if (newFormat.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
                                val enc = newFormat.getInteger(MediaFormat.KEY_PCM_ENCODING)
                                val newBits = if (enc == AudioFormat.ENCODING_PCM_8BIT) 8 else 16
                                val newFloat = enc == AudioFormat.ENCODING_PCM_FLOAT
                                if (newBits != bitsPerSample || newFloat != floatInput) {
                                    bitsPerSample = newBits
                                    floatInput = newFloat
                                    changed = true
                                }
                            }
                            if (changed) {
                                fos.flush()
                                // Rewrite the header with the new format; sizes are patched at the end
                                RandomAccessFile(outputFile, "rw").use { raf ->
                                    raf.seek(0)
                                    // For example, 48000 Hz with 2 channels at 16 bits gives a
                                    // byte rate of 192000 and a block align of 4.
                                    val byteRate = sampleRate * channelCount * bitsPerSample / 8
                                    val blockAlign = (channelCount * bitsPerSample / 8).toShort()
                                    val header = ByteBuffer.allocate(44).apply {
                                        order(ByteOrder.LITTLE_ENDIAN)
                                        putInt(0x46464952); putInt(0)
                                        putInt(0x45564157); putInt(0x20746D66)
                                        putInt(16); putShort(1); putShort(channelCount.toShort())
                                        putInt(sampleRate); putInt(byteRate)
                                        putShort(blockAlign); putShort(bitsPerSample.toShort())
                                        putInt(0x61746164); putInt(0)
                                    }
                                    raf.write(header.array())
                                }
                                // Bytes the old processor still holds were made under the old
                                // format, so they are written first. A new processor is then
                                // built; if the output is now 8-bit, none is created and later
                                // data is written unprocessed.
                                val currentProcessor = volumeProcessor
                                if (currentProcessor != null) {
                                    val out = currentProcessor.flushOutput()
                                    if (out.isNotEmpty()) {
                                        fos.write(out)
                                        bytesWritten += out.size
                                    }
                                    volumeProcessor = null
                                    createVolumeProcessor()
                                }
                            }
                        }
                    }
                }
                drainVolumeProcessor(fos)
                fos.flush()
                fos.close()
                patchWavHeader()
                onProgress(1.0)
            }
        } finally {
            codec?.stop()
            codec?.release()
        }
    }

    /**
     * Writes whatever the processor still holds at the end of the stream. With no processor there
     * is nothing to drain.
     */
    private fun drainVolumeProcessor(fos: FileOutputStream) {
        val currentProcessor = volumeProcessor ?: return
        val trailing = currentProcessor.flushOutput()
        if (trailing.isNotEmpty()) {
            fos.write(trailing)
            bytesWritten += trailing.size
        }
    }

    private fun createVolumeProcessor() {
        // Only 16-bit output gets the volume processor; the null check makes repeated calls a
        // no-op, so a fresh one needs volumeProcessor cleared first.
        if (volume != 1f && bitsPerSample == 16 && volumeProcessor == null) {
            volumeProcessor = VolumeProcessor(volume, sampleRate, channelCount)
        }
    }

    private fun patchWavHeader() {
        // Counts up to 0xFFFFFFFF keep their unsigned bit pattern through toInt. Larger counts are
        // stored as -1.
        val dataSize = if (bytesWritten > 0xFFFFFFFFL) {
            -1
        } else {
            bytesWritten.toInt()
        }
        RandomAccessFile(outputFile, "rw").use { raf ->
            raf.seek(4)
            // Offset 4 holds the RIFF size, which is the data size plus 36. Offset 40 holds the
            // data size. For 1000 data bytes these are 1036 and 1000.
            raf.write(ByteBuffer.allocate(4).apply { order(ByteOrder.LITTLE_ENDIAN); putInt(dataSize + 36); flip() }.array())
            raf.seek(40)
            raf.write(ByteBuffer.allocate(4).apply { order(ByteOrder.LITTLE_ENDIAN); putInt(dataSize); flip() }.array())
        }
    }

    /**
     * With a processor set, input is queued and only the output ready now is written. bytesWritten
     * therefore counts processed bytes, and some may stay buffered until drainVolumeProcessor
     * runs.
     */
    private fun writeSamples(fos: FileOutputStream, data: ByteArray) {
        if (volumeProcessor == null) {
            fos.write(data)
            bytesWritten += data.size
        } else {
            val currentProcessor = volumeProcessor!!
            currentProcessor.processor.queueInput(ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN))
            val out = currentProcessor.readOutput()
            if (out.isNotEmpty()) {
                fos.write(out)
                bytesWritten += out.size
            }
        }
    }

    /**
     * Writes the header for an empty data chunk, with RIFF size 36 and data size 0. patchWavHeader
     * later replaces both sizes.
     */
    private fun writeWavHeader(fos: FileOutputStream) {
        val header = ByteBuffer.allocate(44).apply {
            order(ByteOrder.LITTLE_ENDIAN)
            val byteRate = sampleRate * channelCount * bitsPerSample / 8
            val blockAlign = (channelCount * bitsPerSample / 8).toShort()
            // "RIFF", chunk size, "WAVE", "fmt "
            putInt(0x46464952)
            putInt(0 + 36)
            putInt(0x45564157)
            putInt(0x20746D66)
            // The fmt chunk has a 16-byte body, and format tag 1 marks integer PCM.
            putInt(16)
            putShort(1)
            putShort(channelCount.toShort())
            putInt(sampleRate)
            putInt(byteRate)
            putShort(blockAlign)
            putShort(bitsPerSample.toShort())
            // "data", data size
            putInt(0x61746164)
            putInt(0)
        }
        fos.write(header.array())
    }
}
