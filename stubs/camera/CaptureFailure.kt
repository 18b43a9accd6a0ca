// Stand-in for CameraX's ImageCaptureException: a message, an error code and the cause.
package camera

class CaptureFailure(message: String, val imageCaptureError: Int, cause: Throwable?) : Exception(message, cause)
