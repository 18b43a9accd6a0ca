// Stand-in for CameraX camera-pipe: the CameraControl adapter; it keeps what it is built from.
package usecase

class CameraControlAdapter(vararg val deps: Any?)
