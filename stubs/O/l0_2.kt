// Stand-in for CameraX's CameraInfo (R8-renamed): e is the sensor rotation in degrees.
package O

class l0_2(private val sensorRotationDegrees: Int) {
    fun e() = sensorRotationDegrees
}
