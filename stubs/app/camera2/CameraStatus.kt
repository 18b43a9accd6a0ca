// Stand-in for CameraX camera-pipe: a camera's availability status.
package app.camera2

abstract class CameraStatus
