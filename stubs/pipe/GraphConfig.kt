// Stand-in for CameraX camera-pipe: the camera graph config.
package pipe

class GraphConfig(
    @JvmField val cameraId: String,
    @JvmField val sessionMode: Int,
    @JvmField val defaultListeners: Collection<RequestListener>,
)
