// Stand-in for CameraX camera-pipe: the Camera2 controller; it keeps what it is built from.
package pipecompat

class CameraController(vararg val deps: Any?)
