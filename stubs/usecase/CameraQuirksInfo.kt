// Stand-in for CameraX camera-pipe: the camera quirks info; it keeps what it is built from.
package usecase

class CameraQuirksInfo(vararg val deps: Any?)
