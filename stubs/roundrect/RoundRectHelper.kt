// Stand-in for androidx.cardview's RoundRectDrawableWithShadow padding helpers: the shadow's
// horizontal and vertical insets, with the corner's share when corners must not overlap.
package roundrect

object RoundRectHelper {
    private val COS_45 = Math.cos(Math.toRadians(45.0))

    @JvmStatic
    fun calculateHorizontal(maxShadowSize: Float, cornerRadius: Float, addPaddingForCorners: Boolean): Float =
        if (addPaddingForCorners) (maxShadowSize + (1 - COS_45) * cornerRadius).toFloat() else maxShadowSize

    @JvmStatic
    fun calculateVertical(maxShadowSize: Float, cornerRadius: Float, addPaddingForCorners: Boolean): Float =
        if (addPaddingForCorners) (maxShadowSize * 1.5f + (1 - COS_45) * cornerRadius).toFloat() else maxShadowSize * 1.5f
}
