// Stand-in for a CameraX lambda under an obfuscated name. Kind 0: updates an edge's transformation.
package Y

import app.cameracore.SurfaceEdge

class j(val edge: SurfaceEdge, val rotationDegrees: Int, val targetRotation: Int, val kind: Int) : Runnable {
    override fun run() = edge.updateTransformation(rotationDegrees, targetRotation)
}
