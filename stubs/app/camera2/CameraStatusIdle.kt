// Stand-in for CameraX camera-pipe: the status of a camera nothing has asked about yet.
package app.camera2

object CameraStatusIdle : CameraStatus()
