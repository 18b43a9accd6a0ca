// Stand-in for CameraX's SurfaceEdge: an output of the camera pipeline, with its pending surface
// callbacks, its listeners, its rotation and target rotation.
package app.cameracore

class SurfaceEdge {
    val callbacks = Callbacks()
    val listeners = ArrayList<Any?>()
    var rotationDegrees = 0
        private set
    var targetRotation = 0
        private set

    /** -1 keeps the value as it is. */
    fun updateTransformation(rotationDegrees: Int, targetRotation: Int) {
        // Nothing is notified; CameraX's edge passes the change to its surface request.
        if (rotationDegrees != -1) this.rotationDegrees = rotationDegrees
        if (targetRotation != -1) this.targetRotation = targetRotation
    }

    class Callbacks {
        val pending = ArrayList<Any?>()
    }
}
