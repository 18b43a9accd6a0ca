package app.media3

/** Result of rendering a transition: output path and duration. */
data class TransitionResult(
    val outputPath: String,
    val durationUs: Long,
)
