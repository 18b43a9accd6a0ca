// Stand-in for CameraX's ImageReaderProxy: the latest image, or null.
package cameracore

fun interface ImageSource {
    fun acquireLatestImage(): Any?
}
