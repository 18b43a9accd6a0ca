/*
 * Camera command carrying the ActiveCamera to close, compared by value.
 */
package app.camera2

internal data class RequestClose(
    val activeCamera: ActiveCamera
): CameraCommand()
