// Stand-in for Media3's OverlaySettings.Builder (R8-renamed): a is the alpha, b sets the background
// frame anchor, c the overlay frame anchor, e is the scale, a() builds.
package W5

import android.util.Pair
import s1.x0_2

class P8_2 {
    @JvmField
    var a = 1f

    @JvmField
    var e: Pair<Float, Float> = Pair.create(1f, 1f)

    private var background: Pair<Float, Float> = Pair.create(0f, 0f)
    private var overlay: Pair<Float, Float> = Pair.create(0f, 0f)

    fun b(x: Float, y: Float) {
        background = Pair.create(x, y)
    }

    fun c(x: Float, y: Float) {
        overlay = Pair.create(x, y)
    }

    fun a() = x0_2(a, background, overlay, e)
}
