// Stand-in for Media3's ExperimentalFrameExtractor configuration (obfuscated): the context and the
// media item to take frames from.
package B2

import android.content.Context
import j1.D_2

class a_2(@JvmField val context: Context, @JvmField val mediaItem: D_2)
