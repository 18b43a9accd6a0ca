// Stand-in for Media3's CameraMotionListener: receives camera rotation samples.
package engine

interface CameraMotionListener {
    fun onCameraMotion(timeUs: Long, rotation: FloatArray)

    fun onMotionListenerReset()
}
