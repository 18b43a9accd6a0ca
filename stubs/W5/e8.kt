// Stand-in for CameraX's ZoomMath (R8-renamed): nearZero, |value| within two ulps of zero.
package W5

object e8 {
    @JvmStatic
    fun a(value: Float): Boolean = Math.abs(value) < 2.0 * Math.ulp(Math.abs(value))
}
