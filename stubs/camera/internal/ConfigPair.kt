// Stand-in for CameraX's use case config pair: left the extended config, right the camera's default
// config.
package camera.internal

class ConfigPair(val left: Any?, val right: Any?)
