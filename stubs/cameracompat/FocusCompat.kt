// Stand-in for CameraX camera-pipe: the focus compat layer; it keeps what it is built from.
package cameracompat

class FocusCompat(vararg val deps: Any?)
