// Stand-in for CameraX's TransformUtils under an obfuscated name: k is within360.
package R

object s_2 {
    @JvmStatic
    fun k(degrees: Int) = (degrees % 360 + 360) % 360
}
