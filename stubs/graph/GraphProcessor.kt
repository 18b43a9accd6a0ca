// Stand-in for CameraX camera-pipe: the graph processor; it keeps what it is built from.
package graph

class GraphProcessor(vararg val deps: Any?)
