// Stand-in for CameraX camera-pipe: the exposure compensation control; it keeps what it is built from.
package controls

class EvCompControl(vararg val deps: Any?)
