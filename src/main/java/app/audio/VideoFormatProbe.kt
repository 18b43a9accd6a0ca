/*
 * Reads the first video track of a file to tell a render whether it is HEVC, 10-bit and HDR. The
 * extractor is released on every path. Any failure to read falls back to 8-bit SDR and not HEVC,
 * the same as a file with no video track.
 */
package app.audio

import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaExtractor
import android.media.MediaFormat
import app.media3.VideoFormatInfo

/** Reads the format traits of a file's first video track. */
object VideoFormatProbe {
    /** HEVC or not, 10-bit or 8-bit, HDR (PQ or HLG transfer) or not; a file that can't be read gives 8-bit SDR, not HEVC. */
    @JvmStatic
    fun probe(path: String): VideoFormatInfo {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(path)
            for (i in 0 until extractor.trackCount) {
                val format = extractor.getTrackFormat(i)
                // A track without a MIME type is skipped, and the scan goes on to the next one.
                val mime = format.getString(MediaFormat.KEY_MIME) ?: continue
                if (!mime.startsWith("video/")) continue
                // A missing key reads as 0, which matches neither HDR transfer nor any 10-bit
                // profile.
                val transfer = if (format.containsKey(MediaFormat.KEY_COLOR_TRANSFER)) format.getInteger(MediaFormat.KEY_COLOR_TRANSFER) else 0
                val profile = if (format.containsKey(MediaFormat.KEY_PROFILE)) format.getInteger(MediaFormat.KEY_PROFILE) else 0
                val hdr = transfer == MediaFormat.COLOR_TRANSFER_ST2084 || transfer == MediaFormat.COLOR_TRANSFER_HLG
                // HDR alone implies 10 bits, while HEVC is judged only from the MIME; e.g.
                // video/hevc at Main10 without PQ or HLG gives 10, true, false.
                val tenBit = hdr || profile in TEN_BIT_PROFILES
                // Returns at the first video track; any later video tracks are never examined.
                return VideoFormatInfo(if (tenBit) 10 else 8, mime == MediaFormat.MIMETYPE_VIDEO_HEVC, hdr)
            }
        } catch (e: Exception) {
            // Not readable: the plain traits below.
        } finally {
            extractor.release()
        }
        return VideoFormatInfo(8, false, false)
    }

    private val TEN_BIT_PROFILES = setOf(
        CodecProfileLevel.HEVCProfileMain10,
        CodecProfileLevel.HEVCProfileMain10HDR10,
        CodecProfileLevel.HEVCProfileMain10HDR10Plus,
    )
}
