// Stand-in for CameraX's SurfaceRequest.Result under an obfuscated name: a the result code, b the surface.
package I

import android.view.Surface

class k_2(@JvmField val a: Int, @JvmField val b: Surface) {
    companion object {
        const val RESULT_INVALID_SURFACE = 2
    }
}
