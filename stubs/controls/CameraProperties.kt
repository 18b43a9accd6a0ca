// Stand-in for CameraX camera-pipe: the camera properties; it keeps what it is built from.
package controls

class CameraProperties(vararg val deps: Any?)
