// Stand-in for Media3 transformer's DefaultEncoderFactory and its Builder (the copy constructor
// builds). Encoders are devices: an encoder opens when the device lists one for the format's MIME
// type (through the encoder selector when one is set), else it fails as Media3's does. It is a
// Codec.EncoderFactory (VideoFactory), as the Transformer takes it.
package app.picker

import android.content.Context
import android.media.MediaCodecList
import android.media.metrics.LogSessionId
import app.callback.EncoderCallback
import media.Format

class EncoderBuilder(val context: Context) : VideoFactory {
    var fallbackEnabled = false
    var settings: EncoderSettings? = null
    var callback: EncoderCallback? = null

    constructor(builder: EncoderBuilder) : this(builder.context) {
        fallbackEnabled = builder.fallbackEnabled
        settings = builder.settings
        callback = builder.callback
    }

    fun createDefaultCodec(format: Format, logSessionId: LogSessionId?): VideoRenderer = open(format)

    fun createVideoCodec(format: Format, logSessionId: LogSessionId?): VideoRenderer = open(format)

    override fun createRenderer(q: Format, id: LogSessionId?) = createDefaultCodec(q, id)

    override fun createVideoEncoder(f: Format, id: LogSessionId?) = createVideoCodec(f, id)

    /** Audio needs no re-encoding unless asked (Codec.EncoderFactory's default). */
    override fun isInitialized(): Boolean = false

    /** Video needs no re-encoding unless asked (Codec.EncoderFactory's default). */
    override fun isReady(): Boolean = false

    /**
     * The encoder this returns is empty and opens no MediaCodec, and settings and fallbackEnabled
     * never shape it, unlike Media3, which configures a real codec with them.
     */
    private fun open(format: Format): VideoRenderer {
        val mimeType = format.sampleMimeType!!
        val encoders = callback?.selectEncoderInfos(mimeType)
            ?: MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos.filter { it.isEncoder && it.supportedTypes.any { t -> t.equals(mimeType, true) } }
        if (encoders.isEmpty()) throw CallContext("No encoders found for $mimeType", null, 4003)
        return object : VideoRenderer {}
    }
}
