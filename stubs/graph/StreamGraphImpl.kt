// Stand-in for CameraX camera-pipe: the stream graph built from the graph config.
package graph

import pipe.StreamGraph

class StreamGraphImpl(vararg val deps: Any?) : StreamGraph() {
    /** The output streams; this stand-in opens none. */
    @JvmField
    val outputs: List<Any?> = ArrayList()
}
