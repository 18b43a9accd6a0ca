package app.media3

import W5.P8_2
import W5.a6_2
import android.graphics.Bitmap
import audio.OverlayMath as Easing
import app.audio.MathUtils

// ============================================================================
// FadeImageLayer - applies a fade in / out to a solid colour overlay
// ============================================================================

/**
 * An overlay that always draws a single pre-loaded bitmap filled with
 * [color], with its alpha scaled over time to produce a fade at the head
 * and tail of the layer's lifetime.
 *
 * Timeline model: the layer goes from 0 to [totalUs]
 * (microseconds, measured relative to the layer's own media timeline, not
 * the full export). [fadeInUs]/[fadeOutUs] shape the alpha envelope.
 */
internal class FadeImageLayer(
    width: Int,
    height: Int,
    color: Int,
    private val totalUs: Long,
    private val fadeInUs: Long,
    private val fadeOutUs: Long,
    private val curve: String,
) : s1.h_2() {
    private val bitmap: Bitmap
    private val overlaySettings: P8_2

    private var lastTimeUs: Long = Long.MIN_VALUE

    /**
     * Sizes below 1 are raised to 1 because a bitmap cannot have a zero dimension.
     */
    init {
        val w = width.coerceAtLeast(1)
        val h = height.coerceAtLeast(1)
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        val builder = P8_2()
        builder.c(0f, 0f)
        builder.b(0f, 0f)
        overlaySettings = builder
    }

    /**
     * The same bitmap every frame; only the alpha from b changes.
     */
    override fun a(presentationTimeUs: Long): Bitmap = bitmap

    /**
     * Alpha starts at 1 and falls to 0 over fadeInUs, then rises back to 1 over the last
     * fadeOutUs; where the two overlap, the larger value wins.
     */
    override fun b(presentationTimeUs: Long): s1.x0_2 {
        // Normalise to the asset's own media timeline: the first query of a
        // fresh export session anchors time 0. Re-anchor if the
        // timestamp restarts (new export) or rewinds.
        if (lastTimeUs == Long.MIN_VALUE || presentationTimeUs < lastTimeUs) {
            // The first timestamp seen, or one earlier than it, becomes local time 0.
            lastTimeUs = presentationTimeUs
        }
        val localUs = (presentationTimeUs - lastTimeUs).coerceAtLeast(0L)
        var alpha = 0f
        if (fadeInUs > 0 && localUs < fadeInUs) {
            // Example: fadeInUs 1000000 at localUs 250000 gives 1 - ease(0.25).
            alpha = (1.0 - Easing.applyEasing(curve, MathUtils.clamp01(localUs.toDouble() / fadeInUs))).toFloat()
        }
        if (fadeOutUs > 0) {
            // Example: totalUs 5 s with fadeOutUs 1 s starts the fade-out at 4 s.
            val fadeOutStart = totalUs - fadeOutUs
            if (localUs > fadeOutStart) {
                alpha = maxOf(alpha, Easing.applyEasing(curve, MathUtils.clamp01((localUs - fadeOutStart).toDouble() / fadeOutUs)).toFloat())
            }
        }
        alpha = MathUtils.clamp(alpha, 0f, 1f)

        // The clamp above keeps this non-negative check from failing.
        a6_2.d("alphaScale needs to be greater than or equal to zero.", 0.0f <= alpha)
        overlaySettings.a = alpha
        return overlaySettings.a()
    }
}
