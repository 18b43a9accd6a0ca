// Stand-in for CameraX camera-pipe: the 3A state control; it keeps what it is built from.
package controls

class State3AControl(vararg val deps: Any?)
