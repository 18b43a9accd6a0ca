// Stand-in for CameraX's CaptureNode: the request being captured, where its images and failures go.
package capture

import pipeline.RequestError

class ClipSource(private val onImage: (Any) -> Unit, private val onFailure: (RequestError) -> Unit) {
    var currentRequest: Any? = null

    fun processImage(image: Any) = onImage(image)

    fun failRequest(error: RequestError) = onFailure(error)
}
