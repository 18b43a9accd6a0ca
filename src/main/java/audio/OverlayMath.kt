/*
 * Eases an overlay's animation progress and splits the overlay's position between two anchors.
 */
package audio

import app.media3.OverlayAnchors

/** The placing and easing of an animated overlay. */
object OverlayMath {
    /** [t] (0 to 1) along the named [easing] curve: easeIn, easeOut, easeInOut, else linear. */
    @JvmStatic
    fun applyEasing(easing: String, t: Double): Double = when (easing) {
        "easeIn" -> t * t
        "easeOut" -> 1 - (1 - t) * (1 - t)
        "easeInOut" -> if (t < 0.5) 2 * t * t else 1 - 2 * (1 - t) * (1 - t)
        else -> t
    }

    /**
     * The anchors that put an overlay's centre at [center] (-1 to 1 across the video, further
     * out when it slides past an edge) with half its size [sizeRatio] of the video's: the video's
     * anchor stays within -1 to 1 and the overlay's own anchor takes the rest.
     */
    @JvmStatic
    fun computeAnchors(center: Float, sizeRatio: Float): OverlayAnchors {
        val background = center.coerceIn(-1f, 1f)
        // With a centre of 1.5 and a sizeRatio of 0.25, the video anchor stops at 1 and the
        // overlay anchor is (1 - 1.5) / 0.25 = -2. A zero or negative ratio gives 0 instead of
        // dividing.
        return OverlayAnchors(background, if (sizeRatio > 0f) (background - center) / sizeRatio else 0f)
    }
}
