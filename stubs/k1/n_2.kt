// Stand-in for Media3's BaseAudioProcessor (obfuscated): g configures (onConfigure), c takes input
// (queueInput), k replaces the output buffer that getOutput hands on; it is active, as a processor
// whose onConfigure answers a format is.
package k1

import java.nio.ByteBuffer
import processing.AudioProcessor

abstract class n_2 : AudioProcessor(false) {
    abstract fun g(format: j): j

    abstract fun c(buffer: ByteBuffer)

    override fun configure(format: j): j = g(format).also { outputFormat = it }

    /**
     * Always true here; Media3's processor is inactive until configured and while onConfigure
     * answers AudioFormat.NOT_SET.
     */
    override fun isActive() = true

    override fun queueInput(buffer: ByteBuffer) = c(buffer)

    override fun queueEndOfStream() {
        inputEnded = true
    }

    fun k(size: Int): ByteBuffer = replaceOutputBuffer(size)
}
