// Stand-in for Media3's Transformer.Builder: the output MIME type, the encoder factory and the
// listeners of the Transformer (a Disposable) it builds.
package app.picker

import D2.B0_2
import android.content.Context

class DisposableBuilder(val context: Context?) {
    @JvmField
    var mimeType: String? = null
    var encoderFactory: VideoFactory? = null
    @JvmField
    val listeners = mutableListOf<B0_2>()

    fun setVideoMimeType(mimeType: String) {
        this.mimeType = mimeType
    }

    fun build() = Disposable().also { it.listeners += listeners }
}
