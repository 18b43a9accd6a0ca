// Stand-in for a CameraX lambda under an obfuscated name. Kind 0: updates an edge's transformation.
package Y

class j(val edge: m_2, val rotationDegrees: Int, val targetRotation: Int, val kind: Int) : Runnable {
    override fun run() = edge.updateTransformation(rotationDegrees, targetRotation)
}
