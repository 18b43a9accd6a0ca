/*
 * Supplies the PCM side of audio rendering. A time range of a file's first audio track is copied
 * or decoded into memory. WAV files are laid out as a 44-byte header followed by PCM or
 * zero-filled silence, with the size fields left for the writer to fill in.
 */
package app.audio

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import app.media3.DecodedAudio
import java.io.ByteArrayOutputStream
import java.io.RandomAccessFile
import java.nio.ByteBuffer

/** 16-bit PCM and the WAV files made of it. */
object WavUtils {
    /**
     * The 16-bit PCM of the first audio track of [path] from [startUs] to [endUs] (its end when
     * null), read as it is when the track is raw PCM, else through its decoder; null when the file
     * has no audio track.
     */
    @JvmStatic
    fun decodeToPcm(path: String, startUs: Long, endUs: Long?): DecodedAudio? {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(path)
            // Only the first audio track is used; a file without one gives null before any codec
            // is made.
            val track = (0 until extractor.trackCount).firstOrNull {
                extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
            } ?: return null
            val format = extractor.getTrackFormat(track)
            // The MIME cannot be null here, since the track was chosen by it.
            val mime = format.getString(MediaFormat.KEY_MIME)!!
            extractor.selectTrack(track)
            // The seek lands on the sync sample at or before startUs, so samples before startUs
            // may be read and must be skipped.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
            val pcm = ByteArrayOutputStream()
            // Reading ends on a negative size or once the current sample reaches endUs; e.g. with
            // endUs 2_000_000, a sample stamped 2_000_000 is left out.
            val ended = { size: Int -> size < 0 || (endUs != null && extractor.sampleTime >= endUs) }
            if (mime == MediaFormat.MIMETYPE_AUDIO_RAW) {
                // A single 1 MiB buffer is reused, and each raw sample must fit in it.
                val buffer = ByteBuffer.allocate(1 shl 20)
                while (true) {
                    buffer.clear()
                    val size = extractor.readSampleData(buffer, 0)
                    if (ended(size)) break
                    // Samples stamped before startUs, read because the seek landed earlier, are
                    // skipped.
                    if (extractor.sampleTime >= startUs) pcm.write(ByteArray(size).also { buffer.position(0); buffer.get(it) })
                    extractor.advance()
                }
            } else {
                val codec = MediaCodec.createDecoderByType(mime)
                // No surface is given, so the decoded audio comes back in byte buffers.
                codec.configure(format, null, null, 0)
                codec.start()
                val info = MediaCodec.BufferInfo()
                var inputEnded = false
                while (true) {
                    if (!inputEnded) {
                        // Waits up to 10 ms (the timeout is in microseconds) for an input buffer;
                        // when none is free, the loop drains output instead.
                        val input = codec.dequeueInputBuffer(10_000)
                        if (input >= 0) {
                            val size = extractor.readSampleData(codec.getInputBuffer(input)!!, 0)
                            inputEnded = ended(size)
                            // At the end, an empty buffer flagged as end of stream is queued, so
                            // the decoder later returns an output with that flag.
                            codec.queueInputBuffer(input, 0, if (inputEnded) 0 else size, if (inputEnded) 0 else extractor.sampleTime, if (inputEnded) MediaCodec.BUFFER_FLAG_END_OF_STREAM else 0)
                            if (!inputEnded) extractor.advance()
                        }
                    }
                    val output = codec.dequeueOutputBuffer(info, 10_000)
                    // Negative results, such as try-again or format changes, carry no data, and
                    // the loop goes back to feeding input.
                    if (output < 0) continue
                    // Drops decoded output stamped before startUs, which comes from starting at
                    // the earlier sync sample.
                    if (info.size > 0 && info.presentationTimeUs >= startUs) {
                        val buffer = codec.getOutputBuffer(output)!!
                        // Reading starts at the buffer's offset, so that only the valid bytes are
                        // copied.
                        buffer.position(info.offset)
                        pcm.write(ByteArray(info.size).also { buffer.get(it) })
                    }
                    codec.releaseOutputBuffer(output, false)
                    // Only the decoder's end-of-stream flag ends the loop, so every queued sample
                    // is drained first.
                    if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) break
                }
                codec.stop()
                codec.release()
            }
            // Sample rate and channel count come from the track's format, not from the decoder's
            // output format.
            return DecodedAudio(pcm.toByteArray(), format.getInteger(MediaFormat.KEY_SAMPLE_RATE), format.getInteger(MediaFormat.KEY_CHANNEL_COUNT))
        } finally {
            extractor.release()
        }
    }

    /** The bytes of [durationUs] of PCM at [sampleRate] frames a second of [frameSize] bytes. */
    @JvmStatic
    fun bytesForDuration(durationUs: Long, sampleRate: Int, frameSize: Int): Long = durationUs * sampleRate / 1_000_000L * frameSize

    /** Writes a 44-byte header of a 16-bit PCM WAV file; its two sizes are left 0 for the writer to set. */
    @JvmStatic
    fun writeHeader(file: RandomAccessFile, sampleRate: Int, channelCount: Int) {
        // WAV fields are little-endian, so the byte order is set before anything is put.
        val header = ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        // Lays out the RIFF size 0, a 16-byte format chunk, format 1 (PCM), channels, rate, byte
        // rate rate×channels×2, block align channels×2, 16 bits, then data size 0; e.g. 44100 Hz
        // stereo gives 176400 and 4.
        header.put("RIFF".toByteArray()).putInt(0).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(channelCount.toShort()).putInt(sampleRate).putInt(sampleRate * channelCount * 2)
            .putShort((channelCount * 2).toShort()).putShort(16).put("data".toByteArray()).putInt(0)
        file.write(header.array())
    }

    /** Writes [bytes] zero bytes: silence. */
    @JvmStatic
    fun writeSilence(file: RandomAccessFile, bytes: Long) {
        // Writes zeros in 8 KiB pieces so that long silences need no large array; e.g. 20000 bytes
        // go as 8192, 8192 and 3616, and a count of 0 or less writes nothing.
        val zeros = ByteArray(8192)
        var left = bytes
        while (left > 0) {
            val chunk = minOf(left, zeros.size.toLong()).toInt()
            file.write(zeros, 0, chunk)
            left -= chunk
        }
    }
}
