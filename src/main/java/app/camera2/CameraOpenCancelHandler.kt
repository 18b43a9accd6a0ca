package app.camera2

import android.hardware.camera2.CameraDevice
import android.util.Log
import app.camera.CameraError
import kotlin.jvm.internal.Ref

/**
 * Cancellation handler for [tryOpenCamera]: clears the camera held in [cameraRef] and
 * returns a result carrying the cancellation error.
 *
 * @param cameraRef [Ref] that holds the [CameraDevice] being opened.
 */
internal class CameraOpenCancelHandler(
    private val cameraRef: Ref.ObjectRef<CameraDevice?>,
) {
    fun cancel(): CameraOpenResult {
        Log.d("CXCP", "tryOpenCamera: Camera open cancelled")
        // Clearing the ref means the caller no longer holds the half-opened camera.
        cameraRef.element = null
        // The error is returned inside the result instead of being thrown.
        return CameraOpenResult(errorCode = CameraError(13))
    }
}
