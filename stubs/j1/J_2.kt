// Stand-in for Media3's MimeTypes (obfuscated): normalize (normalizeMimeType), isAudio, c = getEncoding, the AudioFormat encoding of an
// audio MIME type (AAC by its codecs string), 0 when there is none.
package j1

import android.media.AudioFormat

object J_2 {
    /** The MIME type under its standard name. */
    @JvmStatic
    fun normalize(mimeType: String): String = when (mimeType) {
        "audio/x-flac" -> "audio/flac"
        "audio/mp3" -> "audio/mpeg"
        "audio/x-wav" -> "audio/wav"
        else -> mimeType
    }

    /**
     * A type with no slash, such as audio alone, counts as audio here; Media3 finds no top-level
     * type in it and answers false.
     */
    @JvmStatic
    fun isAudio(mimeType: String?): Boolean = mimeType?.substringBefore('/') == "audio"

    @JvmStatic
    fun c(mimeType: String, codecs: String?): Int = when (mimeType) {
        "audio/mpeg" -> AudioFormat.ENCODING_MP3
        "audio/mp4a-latm" -> when (codecs?.lowercase()?.removePrefix("mp4a.40.")) {
            "2" -> AudioFormat.ENCODING_AAC_LC
            "5" -> AudioFormat.ENCODING_AAC_HE_V1
            "29" -> AudioFormat.ENCODING_AAC_HE_V2
            "39" -> AudioFormat.ENCODING_AAC_ELD
            "42" -> AudioFormat.ENCODING_AAC_XHE
            else -> AudioFormat.ENCODING_INVALID
        }
        "audio/ac3" -> AudioFormat.ENCODING_AC3
        "audio/eac3" -> AudioFormat.ENCODING_E_AC3
        "audio/eac3-joc" -> AudioFormat.ENCODING_E_AC3_JOC
        "audio/ac4" -> AudioFormat.ENCODING_AC4
        "audio/vnd.dts" -> AudioFormat.ENCODING_DTS
        "audio/vnd.dts.hd", "audio/vnd.dts.hd;profile=lbr" -> AudioFormat.ENCODING_DTS_HD
        "audio/vnd.dts.uhd;profile=p2" -> AudioFormat.ENCODING_DTS_UHD_P2
        "audio/true-hd" -> AudioFormat.ENCODING_DOLBY_TRUEHD
        "audio/opus" -> AudioFormat.ENCODING_OPUS
        else -> AudioFormat.ENCODING_INVALID
    }
}
