// Stand-in for Media3 Transformer's EncoderSelector: the encoders to use for a MIME type. registry
// is the default one: every encoder of the device that supports the type.
package app.picker

import android.media.MediaCodecList
import codec.Codecs

fun interface DecoderLookup {
    fun findDecoders(mimeType: String): Codecs

    companion object {
        @JvmField
        val registry = DecoderLookup { mimeType ->
            Codecs.of(
                MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos.filter { info ->
                    info.isEncoder && info.supportedTypes.any { it.equals(mimeType, ignoreCase = true) }
                },
            )
        }
    }
}
