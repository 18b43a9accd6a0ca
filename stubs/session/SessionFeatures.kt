// Stand-in for CameraX camera-pipe: whether the device supports session configuration features.
package session

class SessionFeatures(private val supported: Boolean) {
    fun isSupported(): Boolean = supported
}
