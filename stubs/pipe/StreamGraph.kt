// Stand-in for CameraX camera-pipe: the stream graph.
package pipe

open class StreamGraph
