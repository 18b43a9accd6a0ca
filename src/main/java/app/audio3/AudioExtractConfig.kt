package app.audio3

internal data class AudioExtractConfig(
    val id: String,
    @JvmField val inputPath: String,
    val format: String,
    @JvmField val startUs: Long?,
    @JvmField val endUs: Long?,
    @JvmField val speed: Float,
    @JvmField val outputPath: String?
) {
    /**
     * Matching ignores case, so "WAV" gives wav; any unknown format falls back to mp3.
     */
    fun outputExtension(): String = when (format.lowercase()) {
        "aac" -> "aac"
        "m4a" -> "m4a"
        "ogg" -> "ogg"
        "wav" -> "wav"
        else -> "mp3"
    }
}
