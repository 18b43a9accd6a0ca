// Stand-in for CameraX camera-pipe: the outcome of opening a camera, with its error if it failed.
package app.camera2

class CameraOpenResult(val errorCode: app.camera.CameraError? = null)
