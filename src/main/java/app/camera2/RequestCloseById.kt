/*
 * Camera command closing by id, holding a CompletableDeferred signal that can be completed and
 * awaited.
 */
package app.camera2

import kotlinx.coroutines.CompletableDeferred

internal class RequestCloseById(
    val activeCameraId: CameraId
    ): CameraCommand() {
    val signal = CompletableDeferred<Unit>()

    override fun toString(): String = "RequestCloseById(${activeCameraId.toStringTag()})"
}
