// Stand-in for CameraX camera-pipe: the camera graph; it keeps what it is built from.
package graph

class CameraGraphImpl(vararg val deps: Any?)
