// Stand-in for CameraX camera-pipe: camera metadata read from a characteristics table.
package pipecompat

import android.hardware.camera2.CameraCharacteristics
import pipe.CameraMetadata

class CameraMetadataImpl(private val values: Map<CameraCharacteristics.Key<*>, Any?>) : CameraMetadata() {
    fun get(key: CameraCharacteristics.Key<*>): Any? = values[key]
}
