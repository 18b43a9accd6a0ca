// Stand-in for Media3's AudioProcessor as the tree names it: the processor contract (configure,
// queueInput, getOutput, queueEndOfStream, isEnded) over 16-bit PCM, and, built with
// keepActiveWithDefaultParameters and given setSpeed, SonicAudioProcessor's speed change, done
// plainly by resampling the frames (the pitch follows the speed).
package processing

import android.media.AudioFormat
import java.nio.ByteBuffer
import java.nio.ByteOrder
import k1.j

open class AudioProcessor(private val keepActiveWithDefaultParameters: Boolean) {
    protected var outputFormat: j? = null
    protected var inputEnded = false
    private var output: ByteBuffer = EMPTY
    private var speed = 1f
    private var pending = ShortArray(0)
    private var position = 0.0

    fun setSpeed(speed: Float) {
        // Applies from the next resample; Sonic applies a new speed only at its next flush.
        this.speed = speed
    }

    /** Whether the processor changes its input (Sonic keeps itself active when asked to). */
    open fun isActive(): Boolean = speed != 1f || keepActiveWithDefaultParameters

    @Throws(ProcessingException::class)
    open fun configure(format: j): j {
        if (format.c != AudioFormat.ENCODING_PCM_16BIT) throw ProcessingException("Unhandled input format: ${format.c}")
        outputFormat = format
        return format
    }

    open fun queueInput(buffer: ByteBuffer) {
        val channels = outputFormat!!.b
        val input = ShortArray(buffer.remaining() / 2)
        buffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(input)
        buffer.position(buffer.position() + input.size * 2)
        pending += input
        resample(channels, false)
    }

    open fun queueEndOfStream() {
        inputEnded = true
        resample(outputFormat!!.b, true)
    }

    fun getOutput(): ByteBuffer = output.also { output = EMPTY }

    fun isEnded(): Boolean = inputEnded && !output.hasRemaining()

    protected fun replaceOutputBuffer(size: Int): ByteBuffer =
        ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder()).also { output = it }

    /** Writes a frame for each step of [speed] input frames, interpolating between neighbours. */
    private fun resample(channels: Int, end: Boolean) {
        val frames = pending.size / channels
        val out = ArrayList<Short>()
        while (position + (if (end) 0 else 1) < frames) {
            val i = position.toInt()
            val f = position - i
            for (c in 0 until channels) {
                val a = pending[i * channels + c]
                val b = if (i + 1 < frames) pending[(i + 1) * channels + c] else a
                out += (a + (b - a) * f).toInt().toShort()
            }
            position += speed
        }
        val used = minOf(position.toInt(), frames)
        pending = pending.copyOfRange(used * channels, pending.size)
        position -= used
        val buffer = ByteBuffer.allocate(output.remaining() + out.size * 2).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put(output)
        out.forEach { buffer.putShort(it) }
        buffer.flip()
        output = buffer
    }

    companion object {
        @JvmField
        val EMPTY: ByteBuffer = ByteBuffer.allocate(0)
    }
}
