// Stand-in for CameraX camera-pipe: the physical camera info; it keeps what it is built from.
package usecase

class PhysicalCameraInfo(vararg val deps: Any?)
