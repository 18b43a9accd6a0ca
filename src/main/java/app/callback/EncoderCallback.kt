/*
 * Picks encoders for the video encode by listing every codec on the device. It keeps only the
 * software-only encoders whose supported types include the MIME type, compared without regard to
 * case.
 */
package app.callback

import android.media.MediaCodecInfo
import android.media.MediaCodecList

/**
 * Encoder selector of the last video encoder attempt (kind 29): only the device's software encoders
 * of the MIME type.
 */
class EncoderCallback(val owner: Any?, val kind: Int) {
    fun selectEncoderInfos(mimeType: String): List<MediaCodecInfo> =
        MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos
            .filter { it.isEncoder && it.isSoftwareOnly && it.supportedTypes.any { t -> t.equals(mimeType, true) } }
}
