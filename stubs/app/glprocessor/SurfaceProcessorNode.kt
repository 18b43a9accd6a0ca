// Stand-in for CameraX's SurfaceProcessorNode: the outputs it sends again after an invalidation.
package app.glprocessor

import app.cameracore.SurfaceEdge

class SurfaceProcessorNode {
    val sent = ArrayList<Pair<SurfaceEdge, Map.Entry<*, *>>>()

    fun handleEntry(input: SurfaceEdge, entry: Map.Entry<*, *>) {
        sent.add(input to entry)
    }
}
