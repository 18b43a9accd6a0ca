// Stand-in for a CameraX image reader listener that counts the images it handles.
package camera

import cameracore.ImageSource

class CountingImageHandler(private val handler: (ImageSource) -> Unit) {
    val lock = Any()
    var imageCount = 0

    fun handleImage(source: ImageSource) = handler(source)
}
