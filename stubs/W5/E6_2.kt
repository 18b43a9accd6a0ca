// Stand-in for Media3's Util (R8-renamed): constrainValue.
package W5

object E6_2 {
    @JvmStatic
    fun b(value: Float, min: Float, max: Float): Float = Math.max(min, Math.min(value, max))
}
