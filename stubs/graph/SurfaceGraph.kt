// Stand-in for CameraX camera-pipe: the surface graph; it keeps what it is built from.
package graph

class SurfaceGraph(vararg val deps: Any?)
