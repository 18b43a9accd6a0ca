// Stand-in for CameraX's SurfaceProcessorNode: the outputs it sends again after an invalidation.
package app.glprocessor

class SurfaceProcessorNode {
    val sent = ArrayList<Pair<OutputTarget, Map.Entry<*, *>>>()

    fun handleEntry(input: OutputTarget, entry: Map.Entry<*, *>) {
        sent.add(input to entry)
    }
}
