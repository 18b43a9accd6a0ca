/*
 * Immutable description of one clip: input path, optional start and end, volume, speed,
 * transition, timeline start, transform, and a reverse flag.
 */
package app.videoclip

data class VideoClip(
    val inputPath: String,
    val startUs: Long?,
    val endUs: Long?,
    val volume: Float?,
    val playbackSpeed: Float?,
    val reverseVideo: Boolean,
    val transition: ClipTransition?,
    val timelineStartUs: Long?,
    val transform: ClipTransform?
)
