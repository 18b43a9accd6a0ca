// Stand-in for CameraX's ImageCaptureConfig (R8-renamed): b is its config; g and f are the
// JPEG-quality and target-rotation options.
package O

class X_2(@JvmField val b: a0_2) {
    companion object {
        @JvmField
        val g = g_2<Int>("camerax.core.imageCapture.jpegCompressionQuality")

        @JvmField
        val f = g_2<Int>("camerax.core.imageOutput.targetRotation")
    }
}
