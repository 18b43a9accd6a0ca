// Stand-in for CameraX camera-pipe: the still capture control; it keeps what it is built from.
package controls

class StillCaptureControl(vararg val deps: Any?)
