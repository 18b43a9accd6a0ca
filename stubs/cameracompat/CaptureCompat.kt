// Stand-in for CameraX camera-pipe: the capture compat layer; it keeps what it is built from.
package cameracompat

class CaptureCompat(vararg val deps: Any?)
