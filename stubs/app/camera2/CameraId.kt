// Stand-in for CameraX camera-pipe: a camera's id.
package app.camera2

data class CameraId(val value: String) {
    fun toStringTag(): String = "Camera-id:$value"
}
