// Stand-in for Media3's OverlaySettings (R8-renamed): an overlay's alpha, its anchors on the video
// and on itself (x, y from -1 to 1), and its scale.
package s1

import android.util.Pair

class x0_2(
    @JvmField val alphaScale: Float,
    @JvmField val backgroundFrameAnchor: Pair<Float, Float>,
    @JvmField val overlayFrameAnchor: Pair<Float, Float>,
    @JvmField val scale: Pair<Float, Float>,
)
