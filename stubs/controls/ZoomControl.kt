// Stand-in for CameraX camera-pipe: the zoom control; it keeps what it is built from.
package controls

class ZoomControl(vararg val deps: Any?)
