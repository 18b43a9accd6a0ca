// Stand-in for Media3's MediaItem.LocalConfiguration (obfuscated): where the item's media is.
package j1

import android.net.Uri
import l6.q0_2

class A_2(
    @JvmField val uri: Uri,
    @JvmField val mimeType: String?,
    @JvmField val drmConfiguration: Any?,
    @JvmField val streamKeys: List<Any?>,
    @JvmField val subtitleConfigurations: q0_2,
    @JvmField val tag: Any?,
    @JvmField val imageDurationMs: Long,
)
