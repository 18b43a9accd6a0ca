// Stand-in for CameraX camera2-pipe's CameraProperties (obfuscated): b is the camera's metadata.
package y

class j(@JvmField val b: Any)
