// Stand-in for Media3's Util audio tables: the API level that brought each AudioFormat encoding,
// and the output channel mask for a channel count (0, CHANNEL_INVALID, when there is none).
package app.media4

import android.media.AudioFormat
import android.os.Build

object AudioUtil {
    @JvmStatic
    fun minSdkForEncoding(encoding: Int): Int = when (encoding) {
        AudioFormat.ENCODING_PCM_8BIT, AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_FLOAT,
        AudioFormat.ENCODING_AC3, AudioFormat.ENCODING_E_AC3 -> 21
        AudioFormat.ENCODING_DTS, AudioFormat.ENCODING_DTS_HD -> 23
        AudioFormat.ENCODING_DOLBY_TRUEHD -> 25
        AudioFormat.ENCODING_MP3, AudioFormat.ENCODING_AAC_LC, AudioFormat.ENCODING_AAC_HE_V1,
        AudioFormat.ENCODING_AAC_HE_V2, AudioFormat.ENCODING_AAC_ELD, AudioFormat.ENCODING_AC4,
        AudioFormat.ENCODING_E_AC3_JOC -> 28
        AudioFormat.ENCODING_AAC_XHE -> 29
        AudioFormat.ENCODING_OPUS -> 30
        AudioFormat.ENCODING_PCM_32BIT -> 31
        AudioFormat.ENCODING_DTS_UHD_P2 -> 34
        else -> Int.MAX_VALUE
    }

    @JvmStatic
    fun channelMaskForCount(channelCount: Int): Int = when (channelCount) {
        1 -> AudioFormat.CHANNEL_OUT_MONO
        2 -> AudioFormat.CHANNEL_OUT_STEREO
        3 -> AudioFormat.CHANNEL_OUT_STEREO or AudioFormat.CHANNEL_OUT_FRONT_CENTER
        4 -> AudioFormat.CHANNEL_OUT_QUAD
        5 -> AudioFormat.CHANNEL_OUT_QUAD or AudioFormat.CHANNEL_OUT_FRONT_CENTER
        6 -> AudioFormat.CHANNEL_OUT_5POINT1
        7 -> AudioFormat.CHANNEL_OUT_5POINT1 or AudioFormat.CHANNEL_OUT_BACK_CENTER
        8 -> AudioFormat.CHANNEL_OUT_7POINT1_SURROUND
        10 -> if (Build.VERSION.SDK_INT >= 32) AudioFormat.CHANNEL_OUT_5POINT1POINT4 else AudioFormat.CHANNEL_INVALID
        12 -> if (Build.VERSION.SDK_INT >= 32) AudioFormat.CHANNEL_OUT_7POINT1POINT4 else AudioFormat.CHANNEL_INVALID
        else -> AudioFormat.CHANNEL_INVALID
    }
}
