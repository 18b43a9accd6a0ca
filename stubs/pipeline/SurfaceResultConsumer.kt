// Stand-in for camera_android_camerax's preview surface result handler: when the camera is done
// with the Flutter surface, a surface it could not use is reported.
package pipeline

import I.k_2
import androidx.core.util.Consumer
import android.view.Surface
import preview.CameraPreview

class SurfaceResultConsumer(val preview: CameraPreview, val surface: Surface, val stateListener: SurfaceStateListener) : Consumer<Any?> {
    override fun accept(value: Any?) {
        // Never releases the surface; the plugin releases it on every result.
        if ((value as k_2).a == k_2.RESULT_INVALID_SURFACE) stateListener.onError("Provided surface could not be used by the camera.")
    }
}
