// Stand-in for CameraX camera-pipe: the 3A controller; it keeps what it is built from.
package graph

class Controller3A(vararg val deps: Any?)
