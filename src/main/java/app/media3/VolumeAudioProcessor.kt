package app.media3

import android.media.AudioFormat
import android.util.Log
import app.audio.MathUtils
import app.videolog.EditorLog
import java.nio.ByteBuffer
import processing.ProcessingException

// ============================================================================
// VolumeAudioProcessor - Applies a constant volume gain to PCM audio samples
// ============================================================================

/**
 * An audio processor that multiplies every PCM sample by [multiplier].
 */
class VolumeAudioProcessor(private val multiplier: Float) : k1.n_2() {
    private var frameCount = 0
    private var lastLogTimeMs = 0L

    init {
        EditorLog.debug("ProVideoEditor-Renderer", "VolumeAudioProcessor created with multiplier: $multiplier")
    }

    override fun g(format: k1.j): k1.j {
        // Passes 16-bit PCM through unchanged; any other encoding is unhandled, as c reads 16-bit samples
        EditorLog.debug("ProVideoEditor-Renderer", "VolumeAudioProcessor.onConfigure: sampleRate=${format.a}, channels=${format.b}, encoding=${format.c}")
        if (format.c != AudioFormat.ENCODING_PCM_16BIT) throw ProcessingException("Unhandled input format: ${format.c}")
        return format
    }

    /**
     * Reads the input as 16-bit samples, the only format g accepts.
     */
    override fun c(buffer: ByteBuffer) {
        val remaining = buffer.remaining()
        if (remaining == 0) return

        frameCount++
        val now = System.currentTimeMillis()
        // Throttles the debug line to at most one per second.
        if (now - lastLogTimeMs > 1000) {
            EditorLog.debug("ProVideoEditor-Renderer", "VolumeAudioProcessor.queueInput: processing frame $frameCount, bytes=$remaining, volume=$multiplier")
            lastLogTimeMs = now
        }

        val outputBuffer = k(remaining)

        // Process 16-bit PCM samples: multiply each by multiplier and clamp to the 16-bit range
        val samples = remaining / 2
        // With an odd byte count, the last byte is left unread in buffer.
        for (i in 0 until samples) {
            val sample = buffer.short
            // toInt truncates toward zero, so 100 × 0.5 gives 50 and -3 × 0.5 gives -1.
            val amplified = (sample * multiplier).toInt()
            // Example: 20000 × 2.0 = 40000, clamped to 32767 instead of wrapping round to a
            // negative value on toShort.
            val clamped = MathUtils.clamp(amplified, Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt())
            outputBuffer.putShort(clamped.toShort())
        }
        // Makes the written samples readable from the start for the next stage.
        outputBuffer.flip()

        // Verbose logging only for very small buffers, ten samples or fewer.
        if (samples <= 10) {
            val message = "VolumeAudioProcessor: processed $samples samples with volume ${multiplier}x"
            if (EditorLog.isLoggable(2)) {
                EditorLog.dispatch(2, "ProVideoEditor-Renderer", message, null)
                Log.v("ProVideoEditor-Renderer", message)
            }
        }
    }
}
