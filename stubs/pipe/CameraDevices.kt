// Stand-in for CameraX camera-pipe: the camera devices, with the metadata of each camera id.
package pipe

class CameraDevices(private val metadata: Map<String, CameraMetadata>) {
    fun snapshot(): Map<String, CameraMetadata> = metadata

    fun awaitMetadata(cameraId: String): CameraMetadata? = metadata[cameraId]
}
