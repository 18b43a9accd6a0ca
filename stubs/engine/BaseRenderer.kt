// Stand-in for Media3's BaseRenderer: a renderer of one track type, fed by a sample stream that the
// player sets.
package engine

import decoder.DecoderBuffer
import mediacore.FormatHolder
import media.Format

abstract class BaseRenderer(val trackType: Int) {
    @JvmField val formatHolder = FormatHolder()

    /** Samples before this time are read but not rendered. */
    @JvmField var streamStartTimeUs = 0L

    /** The sample stream (SampleStream.readData): -5 a format read, -4 a buffer read, -3 nothing. */
    var stream: ((FormatHolder, DecoderBuffer, Int) -> Int)? = null
    private var readToEnd = false

    /** Reads from the stream; a buffer flagged end of stream (4) ends it. */
    fun readSource(holder: FormatHolder, buffer: DecoderBuffer, flags: Int): Int {
        // With no stream set, this stub reads nothing (-3), whereas Media3's BaseRenderer requires
        // a stream to be set.
        val result = stream?.invoke(holder, buffer, flags) ?: -3
        // Media3 also shifts the times of read samples by the stream offset, which this stub does
        // not.
        if (result == -4 && buffer.hasFlag(4)) readToEnd = true
        return result
    }

    /** Whether the stream has been read to its end. */
    fun isEnded() = readToEnd

    abstract fun supportsFormat(format: Format): Int

    abstract fun handleMessage(messageType: Int, message: Any?)

    abstract fun getName(): String

    abstract fun isReady(): Boolean

    abstract fun canRenderFrames(): Boolean

    abstract fun disableListener()

    abstract fun onStreamReset(startPositionUs: Long, joining: Boolean, mayRenderStartOfStream: Boolean)

    abstract fun renderFrames(positionUs: Long, elapsedRealtimeUs: Long)

    companion object {
        @JvmStatic
        fun buildCapabilities(formatSupport: Int, adaptiveSupport: Int, tunnelingSupport: Int, hardwareAcceleration: Int) =
            formatSupport or adaptiveSupport or tunnelingSupport or hardwareAcceleration
    }
}
