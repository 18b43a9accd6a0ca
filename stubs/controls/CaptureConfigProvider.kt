// Stand-in for CameraX camera-pipe: the capture config provider; it keeps what it is built from.
package controls

class CaptureConfigProvider(vararg val deps: Any?)
