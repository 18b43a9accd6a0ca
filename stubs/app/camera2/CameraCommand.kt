// Stand-in for CameraX camera-pipe: a command to the camera controller.
package app.camera2

abstract class CameraCommand
