// Stand-in for camera_android_camerax's preview surface-producer callback. Kind 17: when Flutter
// cleans the surface up, the camera's surface request (target) is invalidated.
package callback

import camera.CameraSurfaceRequest
import io.flutter.view.TextureRegistry.SurfaceProducer

class IndexedCallback(val target: Any?, val kind: Int) : SurfaceProducer.Callback {
    override fun onSurfaceCleanup() {
        (target as CameraSurfaceRequest).invalidate()
    }
}
