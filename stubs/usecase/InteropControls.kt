// Stand-in for CameraX camera-pipe: the interop controls; it keeps what it is built from.
package usecase

class InteropControls(vararg val deps: Any?)
