// Stand-in for CameraX's ImageProxy (R8-renamed): f is its width, y its height, e its image info
// (d: the rotation in degrees); close releases it.
package I

open class F0_2(@JvmField val f: Int, @JvmField val y: Int, @JvmField val e: Info) {
    @JvmField
    var closed = false

    fun close() {
        closed = true
    }

    class Info(private val rotationDegrees: Int) {
        fun d() = rotationDegrees
    }
}
