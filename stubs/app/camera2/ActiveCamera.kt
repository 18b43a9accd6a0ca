// Stand-in for CameraX camera-pipe: an opened camera.
package app.camera2

class ActiveCamera(val cameraId: CameraId)
