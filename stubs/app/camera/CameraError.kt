// Stand-in for CameraX camera-pipe: a camera error code.
package app.camera

@JvmInline
value class CameraError(val value: Int)
