/*
 * Maps the four quarter turns to entries. fromDegrees takes only exactly 0, 90, 180 or 270, so 360
 * or -90 throws IllegalArgumentException.
 */
package app.media

/** The video_player plugin's rotations of a video. */
enum class Rotation(private val degrees: Int) {
    ROTATE_0(0),
    ROTATE_90(90),
    ROTATE_180(180),
    ROTATE_270(270);

    fun degrees() = degrees

    companion object {
        @JvmStatic
        fun fromDegrees(degrees: Int) = entries.firstOrNull { it.degrees == degrees }
            ?: throw IllegalArgumentException("Invalid rotation degrees specified: $degrees")
    }
}
