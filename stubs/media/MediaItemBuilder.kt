// Stand-in for Media3's MediaItem.Builder: a media item of a local file, with its MIME type and, for
// an image, how long it shows.
package media

import android.net.Uri
import j1.A_2
import j1.B_2
import j1.D_2
import j1.G_2
import j1.x_2
import j1.y_2
import j1.z_2
import l6.q0_2

class MediaItemBuilder {
    @JvmField
    var uri: Uri? = null

    @JvmField
    var mimeType: String? = null

    private var imageDurationMs = -9223372036854775807L

    fun setDuration(imageDurationMs: Long) {
        this.imageDurationMs = imageDurationMs
    }

    fun build() = D_2(
        "", x_2(S4.d_2()), uri?.let { A_2(it, mimeType, null, emptyList(), q0_2.e, null, imageDurationMs) },
        z_2(y_2()), G_2.B, B_2.a,
    )
}
