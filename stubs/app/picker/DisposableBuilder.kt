// Stand-in for Media3's Transformer.Builder: the audio and video output MIME types, the encoder
// factory and the listeners of the Transformer (a Disposable) it builds.
package app.picker

import D2.B0_2
import android.content.Context

class DisposableBuilder(val context: Context?) {
    /** The audio output MIME type. */
    @JvmField
    var mimeType: String? = null
    private var videoMimeType: String? = null
    /**
     * build ignores this factory, unlike Media3, whose Transformer encodes through it.
     */
    var encoderFactory: VideoFactory? = null
    @JvmField
    val listeners = mutableListOf<B0_2>()

    fun setVideoMimeType(mimeType: String) {
        videoMimeType = mimeType
    }

    fun build() = Disposable(context, mimeType, videoMimeType).also { it.listeners += listeners }
}
