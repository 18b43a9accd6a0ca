/*
 * Holds a clip's duration, fade-in and fade-out lengths in microseconds, a curve name and a dip
 * color; the public constructor takes fade-out last.
 */
package app.media3

data class ClipFadeInfo private constructor(
    val clipDurationUs: Long,
    val fadeInUs: Long,
    val fadeOutUs: Long,
    val curve: String,
    val dipColor: Int
) {
    constructor(clipDurationUs: Long, fadeInUs: Long, curve: String, dipColor: Int, fadeOutUs: Long) :
        this(clipDurationUs, fadeInUs, fadeOutUs, curve, dipColor)
}
