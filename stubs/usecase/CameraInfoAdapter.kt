// Stand-in for CameraX camera-pipe: the CameraInfo adapter; it keeps what it is built from.
package usecase

class CameraInfoAdapter(vararg val deps: Any?)
