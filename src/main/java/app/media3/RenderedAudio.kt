package app.media3

import java.io.File

/** Result of pre-rendering a custom audio track. */
data class RenderedAudio(
    val outputFile: File,
    val sampleRate: Int,
    val channelCount: Int,
) {
    /**
     * Overrides the generated toString, so it prints under the name Result.
     */
    override fun toString(): String =
        "Result(outputFile=$outputFile, sampleRate=$sampleRate, channelCount=$channelCount)"
}
