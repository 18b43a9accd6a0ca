/*
 * Pre-renders a custom audio track into a WAV file in the app cache that lasts exactly as long as
 * the video. The file holds lead silence, then the trimmed source audio over the track's window,
 * then tail silence; the source is either looped or played once and padded. Set the public trim,
 * window and loop properties before calling prerender. prerender resolves the window, calls
 * renderAudio to decode and write the file, then wraps the file in a single-item sequence and
 * returns both in a BuildResult. Every failure is logged and returns null, and the caller owns the
 * returned file.
 */
package app.media3

import android.content.Context
import android.net.Uri
import app.audio.WavUtils
import app.picker.OutputSpec
import app.videolog.EditorLog
import java.io.File
import java.io.RandomAccessFile
import java.util.Collections
import l6.q0_2

class AudioPreRenderer(
    private val context: Context,
    private val durationUs: Long,
    private val audioPath: String,
) {
    /**
     * Negative values are raised to zero before decoding.
     */
    var trimStartUs: Long = 0L
    /**
     * Passed to the decoder unchanged; null is handed through as is.
     */
    var trimEndUs: Long? = null
    /**
     * Null or negative both resolve to zero.
     */
    var leadSilenceUs: Long? = null
    /**
     * Null means the end of the video, and any later value is clamped down to durationUs.
     */
    var playEndUs: Long? = null
    var loop: Boolean = true

    fun prerender(): BuildResult? {
        val sourceFile = File(audioPath)
        if (!sourceFile.exists()) {
            EditorLog.error("ProVideoEditor-Renderer", "Custom audio file not found: $audioPath")
            return null
        }

        // --- Resolve this track's own playhead window (clamped to video duration) ---
        val leadSil = (leadSilenceUs ?: 0L).coerceAtLeast(0L)
        // Example: with durationUs 10_000_000, lead silence 2_000_000 and a null playEnd, the
        // window is 10_000_000 and the body is 8_000_000. A lead at or past playEnd leaves a body
        // of zero, so the track is skipped.
        val playEnd = (playEndUs ?: durationUs).coerceAtMost(durationUs)
        val bodyDurationUs = (playEnd - leadSil).coerceAtLeast(0L)
        if (bodyDurationUs <= 0L) {
            EditorLog.warn("ProVideoEditor-Renderer", "Custom audio play duration <= 0, skipping track")
            return null
        }

        // --- Pre-render the audio into a WAV file padded with silence ---
        val rendered = renderAudio(
            context = context,
            durationUs = durationUs,
            audioPath = audioPath,
            trimStartUs = trimStartUs,
            trimEndUs = trimEndUs,
            leadSilenceUs = leadSil,
            audioWindowUs = bodyDurationUs,
            loopEnabled = loop,
        ) ?: return null

        // ========================================================================
        // Build a single-item audio sequence from the rendered file
        // ========================================================================
        val audioFile = rendered.outputFile
        val clippingBuilder = S4.d_2()
        val emptyList = Collections.EMPTY_LIST
        val emptyImmutableList = q0_2.e
        val liveBuilder = j1.y_2()
        val requestMetadata = j1.B_2.a
        val uri = Uri.fromFile(audioFile)
        val localConfiguration = if (uri != null) {
            j1.A_2(uri, null, null, emptyList, emptyImmutableList, null, -9223372036854775807L)
        } else {
            null
        }
        val mediaItem = j1.D_2(
            "",
            j1.x_2(clippingBuilder),
            localConfiguration,
            j1.z_2(liveBuilder),
            j1.G_2.B,
            requestMetadata,
        )

        val itemBuilder = D2.C_2(mediaItem)
        itemBuilder.removeVideo = true
        val noEffects = V8.t_2.a
        itemBuilder.effects = OutputSpec(noEffects, noEffects)
        val audioItem = D2.D_2(itemBuilder)

        val sequence = D2.E_2(listOf(audioItem))
        return BuildResult(sequence, audioFile)
    }

    private fun renderAudio(
        context: Context,
        durationUs: Long,
        audioPath: String,
        trimStartUs: Long,
        trimEndUs: Long?,
        leadSilenceUs: Long,
        audioWindowUs: Long,
        loopEnabled: Boolean,
    ): RenderedAudio? {
        // Checked again here as well as in prerender, so renderAudio also guards itself when
        // called on its own.
        if (!File(audioPath).exists()) {
            EditorLog.error("ProVideoEditor-Renderer", "AudioPreRenderer: source file not found: $audioPath")
            return null
        }
        if (audioWindowUs <= 0L) {
            EditorLog.warn("ProVideoEditor-Renderer", "AudioPreRenderer: compositionDurationUs <= 0, skipping")
            return null
        }

        // A thrown exception and a null result both end the render with null.
        val decoded = try {
            WavUtils.decodeToPcm(audioPath, trimStartUs.coerceAtLeast(0L), trimEndUs)
        } catch (e: Exception) {
            EditorLog.error("ProVideoEditor-Renderer", "AudioPreRenderer: decode failed: ${e.message}")
            return null
        } ?: return null

        val pcm = decoded.pcmBytes
        if (pcm.isEmpty()) {
            EditorLog.error("ProVideoEditor-Renderer", "AudioPreRenderer: decoder produced no PCM data")
            return null
        }

        val sampleRate = decoded.sampleRate
        val channelCount = decoded.channelCount
        // Two bytes per sample per channel, so stereo gives 4-byte frames.
        val frameSize = channelCount * 2

        // Byte counts are aligned down to whole PCM frames
        var leadBytes = WavUtils.bytesForDuration(leadSilenceUs, sampleRate, frameSize)
        // Rounding down to a multiple of frameSize keeps silence and PCM from splitting a frame.
        // For example, 1003 bytes with 4-byte frames becomes 1000.
        if (frameSize > 1) {
            leadBytes = leadBytes / frameSize * frameSize
        }
        var bodyBytes = WavUtils.bytesForDuration(audioWindowUs, sampleRate, frameSize)
        if (frameSize > 1) {
            bodyBytes = bodyBytes / frameSize * frameSize
        }
        val bodyEndBytes = leadBytes + bodyBytes
        var totalBytes = WavUtils.bytesForDuration(durationUs, sampleRate, frameSize)
        if (frameSize > 1) {
            totalBytes = totalBytes / frameSize * frameSize
        }
        // Whatever lies between the end of the body and the video's length is filled with silence.
        // It is floored at zero, so rounding can never make it negative.
        val tailBytes = (totalBytes - bodyEndBytes).coerceAtLeast(0L)

        // Milliseconds and nanoseconds together keep names from colliding between renders. The
        // file is deleted only on a write failure.
        val outputFile = File(
            context.cacheDir,
            "prerender_audio_${System.currentTimeMillis()}_${System.nanoTime()}.wav",
        )
        try {
            // use closes the file even when a write throws, before the catch deletes it.
            RandomAccessFile(outputFile, "rw").use { raf ->
                WavUtils.writeHeader(raf, sampleRate, channelCount)
                WavUtils.writeSilence(raf, leadBytes)
                if (pcm.isNotEmpty() && bodyBytes > 0L) {
                    val bodyAligned = bodyBytes / frameSize * frameSize
                    if (loopEnabled) {
                        // Repeat the decoded PCM until the body window is filled
                        var written = 0L
                        // Each pass writes from the start of the decoded PCM. Example: with 3000
                        // bytes of PCM and an 8000-byte body, it writes 3000, 3000 and then 2000.
                        while (written < bodyAligned) {
                            val chunk = minOf(bodyAligned - written, pcm.size.toLong()).toInt()
                            raf.write(pcm, 0, chunk)
                            written += chunk.toLong()
                        }
                    } else {
                        // Without looping, a short track plays once and silence fills the rest
                        // of its window, so the file still lasts as long as the video.
                        val played = minOf(bodyAligned, pcm.size.toLong())
                        raf.write(pcm, 0, played.toInt())
                        WavUtils.writeSilence(raf, bodyAligned - played)
                    }
                }
                WavUtils.writeSilence(raf, tailBytes)

                val pcmSize = pcm.size.toLong()
                var bodyWritten = 0L
                // Whenever the body was written, looped or padded, it filled exactly bodyBytes.
                if (pcmSize > 0L && bodyBytes > 0L) {
                    bodyWritten = bodyBytes
                }
                // Capped because the WAV size fields hold only 32 bits.
                val dataSize = (leadBytes + bodyWritten + tailBytes).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()

                // Patch the RIFF and data chunk sizes in the WAV header (little-endian)
                raf.seek(4L)
                // The RIFF size counts every byte after the 8-byte RIFF preamble: 36 bytes of the
                // 44-byte header plus the data.
                val riffSize = dataSize + 36
                val riffSizeBytes = ByteArray(4)
                // Writes little-endian, lowest byte first. For example, 0x00012345 becomes 45 23
                // 01 00.
                for (i in 0 until 4) {
                    riffSizeBytes[i] = ((riffSize ushr (i * 8)) and 0xff).toByte()
                }
                raf.write(riffSizeBytes)
                // Offset 40 is the data chunk's size field in the 44-byte header.
                raf.seek(40L)
                val dataSizeBytes = ByteArray(4)
                for (i in 0 until 4) {
                    dataSizeBytes[i] = ((dataSize ushr (i * 8)) and 0xff).toByte()
                }
                raf.write(dataSizeBytes)
                raf.seek(raf.length())
            }
        } catch (e: Exception) {
            // Any partial file is removed, so a failed render leaves nothing in the cache.
            EditorLog.error("ProVideoEditor-Renderer", "AudioPreRenderer: write failed: ${e.message}")
            outputFile.delete()
            return null
        }

        EditorLog.debug(
            "ProVideoEditor-Renderer",
            "AudioPreRenderer: rendered ${outputFile.length()} bytes, ${sampleRate}Hz x ${channelCount}ch, " +
                "leadSilence=${leadSilenceUs / 1000}ms, body=${audioWindowUs / 1000}ms, loop=$loopEnabled",
        )
        return RenderedAudio(outputFile, sampleRate, channelCount)
    }
}
