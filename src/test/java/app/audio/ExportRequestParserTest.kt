/*
 * Checks how parseExportRequest turns an extractAudio call's argument map into an
 * AudioExtractConfig, including its defaults and its validation.
 */
package app.audio

import app.audio3.AudioExtractConfig
import io.flutter.plugin.common.MethodCall
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ExportRequestParserTest {
    private fun parse(vararg args: Pair<String, Any?>) = ExportRequestParser.parseExportRequest(MethodCall("extractAudio", mapOf(*args)))

    @Test
    fun missingValuesFallBackAndTimesAreTruncated() {
        val config = parse("id" to "a", "inputPath" to "/x.mp4", "startTime" to 1500.9, "speed" to 0)
        // 1500.9 is cut to 1500, the format defaults to mp3, and a speed of 0 becomes 1.
        assertEquals(AudioExtractConfig("a", "/x.mp4", "mp3", 1500L, null, 1f, null), config)
        // A NaN speed also falls back to 1.
        assertEquals(1f, parse("id" to "a", "inputPath" to "/x", "speed" to Double.NaN).speed)
        // The format is matched case-insensitively; flac is not kept and becomes mp3.
        assertEquals(listOf("wav", "mp3"), listOf("WAV", "flac").map { parse("id" to "a", "inputPath" to "/x", "format" to it).outputExtension() })
        assertEquals("inputPath is required", assertThrows(IllegalArgumentException::class.java) { parse("id" to "a") }.message)
    }
}
