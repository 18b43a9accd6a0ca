// Stand-in for CameraX camera2-pipe's ZoomCompat (obfuscated): d max zoom, h min zoom, l apply a
// zoom, n crop region, p reset.
package u

import android.graphics.Rect
import kotlinx.coroutines.Deferred
import y.n1_2

interface k_2 {
    fun d(): Float

    fun h(): Float

    fun l(zoomRatio: Float, requestControl: n1_2): Deferred<Unit>

    fun n(): Rect

    fun p(requestControl: n1_2): Deferred<Unit>
}
