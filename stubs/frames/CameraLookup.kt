// Stand-in for CameraX camera-pipe: looks a camera's metadata up in a devices snapshot.
package frames

import pipe.CameraMetadata
import pipe.DoNotDisturbException

object CameraLookup {
    @JvmStatic
    fun lookup(snapshot: Map<String, CameraMetadata>, cameraId: String): CameraMetadata =
        snapshot[cameraId] ?: throw DoNotDisturbException("No metadata for camera " + cameraId)
}
