// Stand-in for CameraX's ImageReaderProxy.OnImageAvailableListener.
package cameracore

interface ImageAvailableListener {
    fun onImageAvailable(imageReader: ImageSource)
}
