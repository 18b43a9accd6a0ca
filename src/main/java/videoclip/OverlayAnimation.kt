package videoclip

/**
 * An animation of an image overlay: its [type] (fade, scale or slide), [mode] (animateIn,
 * animateOut or animateInOut), length, easing curve, the side a slide comes from and the scale a
 * scale starts at.
 */
class OverlayAnimation(
    @JvmField val type: String,
    @JvmField val mode: String,
    @JvmField val durationUs: Long,
    @JvmField val easing: String,
    @JvmField val direction: String?,
    @JvmField val startScale: Double?,
)
