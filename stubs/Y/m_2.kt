// Stand-in for CameraX's SurfaceEdge under an obfuscated name: an output of the camera pipeline,
// with its rotation and target rotation.
package Y

class m_2 {
    var rotationDegrees = 0
        private set
    var targetRotation = 0
        private set

    /** -1 keeps the value as it is. */
    fun updateTransformation(rotationDegrees: Int, targetRotation: Int) {
        if (rotationDegrees != -1) this.rotationDegrees = rotationDegrees
        if (targetRotation != -1) this.targetRotation = targetRotation
    }
}
