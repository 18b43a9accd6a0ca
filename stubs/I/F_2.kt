// Stand-in for CameraX's SurfaceOrientedMeteringPointFactory (R8-renamed): a makes a point,
// normalizing x and y by the surface's width and height.
package I

class F_2(private val width: Float, private val height: Float) {
    fun a(x: Float, y: Float, size: Float): t0_2 = t0_2(x / width, y / height, size)
}
