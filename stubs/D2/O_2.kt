// Stand-in for Media3 Transformer's EncoderUtil (R8-renamed): h tells whether an encoder can edit HDR
// video of the MIME type and colour, that is whether it is an encoder of that type with a 10-bit HDR
// profile for the colour transfer (HEVC: HLG 7, PQ 6).
package D2

import android.media.MediaCodecInfo
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import j1.g_2

object O_2 {
    @JvmStatic
    fun h(info: MediaCodecInfo, mimeType: String, colorInfo: g_2): Boolean {
        if (!info.isEncoder || info.supportedTypes.none { it.equals(mimeType, ignoreCase = true) }) return false
        val profiles = when {
            mimeType != MediaFormat.MIMETYPE_VIDEO_HEVC -> emptyList()
            colorInfo.colorTransfer == 7 -> listOf(CodecProfileLevel.HEVCProfileMain10)
            colorInfo.colorTransfer == 6 -> listOf(CodecProfileLevel.HEVCProfileMain10HDR10, CodecProfileLevel.HEVCProfileMain10HDR10Plus)
            else -> emptyList()
        }
        return info.getCapabilitiesForType(mimeType).profileLevels.any { it.profile in profiles }
    }
}
