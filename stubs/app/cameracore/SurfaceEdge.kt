// Stand-in for CameraX's SurfaceEdge: its pending surface callbacks and its listeners.
package app.cameracore

class SurfaceEdge {
    val callbacks = Callbacks()
    val listeners = ArrayList<Any?>()

    class Callbacks {
        val pending = ArrayList<Any?>()
    }
}
