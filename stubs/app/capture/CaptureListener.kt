// Stand-in for a CameraX-like capture listener.
package app.capture

fun interface CaptureListener {
    fun onCaptured(result: CaptureResult)
}
