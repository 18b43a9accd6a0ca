// Stand-in for CameraX camera2-pipe's CameraMetadata (obfuscated): c reads a characteristic.
package C

import android.hardware.camera2.CameraCharacteristics

class b0_2(private val characteristics: CameraCharacteristics) {
    fun c(key: CameraCharacteristics.Key<*>): Any? = characteristics.get(key)
}
