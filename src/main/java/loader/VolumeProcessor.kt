/*
 * Runs 16-bit PCM through a VolumeAudioProcessor, which is set up once for the given rate and
 * channel count, and copies whatever it outputs into new byte arrays.
 */
package loader

import android.media.AudioFormat
import app.media3.VolumeAudioProcessor
import java.nio.ByteBuffer

/** The WAV export's volume change: the editor's VolumeAudioProcessor on 16-bit PCM, its output as bytes. */
class VolumeProcessor(volume: Float, sampleRate: Int, channelCount: Int) {
    /**
     * Input is queued on this field directly, since no method here takes input.
     */
    @JvmField
    val processor = VolumeAudioProcessor(volume).also { it.configure(k1.j(sampleRate, channelCount, AudioFormat.ENCODING_PCM_16BIT)) }

    /** The samples the processor has ready. */
    fun readOutput(): ByteArray = bytes(processor.getOutput())

    /** Ends the input and hands what is left. */
    fun flushOutput(): ByteArray {
        processor.queueEndOfStream()
        return readOutput()
    }

    /**
     * get copies the remaining bytes and moves the buffer to its limit, so the same output is
     * never read twice.
     */
    private fun bytes(buffer: ByteBuffer) = ByteArray(buffer.remaining()).also { buffer.get(it) }
}
