// Stand-in for a CameraX surface-result listener (a merged lambda; kind 0 is the only one made):
// when the camera is done with the surface, it releases the surface and its texture.
package camera.internal

import android.graphics.SurfaceTexture
import android.view.Surface
import androidx.core.util.Consumer

class SurfaceCleanup(val kind: Int, val surface: Surface, val texture: SurfaceTexture) : Consumer<Any?> {
    override fun accept(result: Any?) {
        surface.release()
        texture.release()
    }
}
