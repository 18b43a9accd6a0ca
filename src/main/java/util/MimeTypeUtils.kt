/*
 * Lowers a MIME type and then renames three audio aliases; for example, "Audio/MP3" becomes
 * "audio/mpeg", while any other type is only lowered.
 */
package util

import java.util.Locale

object MimeTypeUtils {
    /** The MIME type in its usual form (lower case; the audio aliases under their standard names). */
    @JvmStatic
    fun normalizeMimeType(mimeType: String): String = when (val type = mimeType.lowercase(Locale.ROOT)) {
        "audio/x-flac" -> "audio/flac"
        "audio/mp3" -> "audio/mpeg"
        "audio/x-wav" -> "audio/wav"
        else -> type
    }
}
