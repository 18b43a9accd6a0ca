/*
 * Output path paired with a duration in microseconds.
 */
package app.media3

data class ReverseResult(
    val outputPath: String,
    val durationUs: Long
)
