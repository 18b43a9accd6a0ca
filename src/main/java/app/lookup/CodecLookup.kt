/*
 * Chooses the bitrate setup for an encode from a requested quality. It finds the device's first
 * encoder of the MIME type and checks which bitrate modes that encoder offers.
 */
package app.lookup

import android.media.MediaCodecInfo.EncoderCapabilities
import android.media.MediaCodecList
import app.codec.EncoderProfile

object CodecLookup {
    /**
     * The encoder profile for a requested [quality] (the bitrate, in bits per second): variable
     * bitrate where the device's first encoder of [mimeType] supports it, else constant. Null when no
     * quality is given or the device has no such encoder.
     */
    @JvmStatic
    fun find(quality: Int?, mimeType: String): EncoderProfile? {
        if (quality == null) return null
        // Lists every codec on the device, hardware and software alike, and checks the first
        // encoder that supports the MIME type, compared without regard to case.
        val info = MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos
            .firstOrNull { it.isEncoder && it.supportedTypes.any { t -> t.equals(mimeType, true) } } ?: return null
        val capabilities = info.getCapabilitiesForType(mimeType).encoderCapabilities
        // Missing encoder capabilities count as no VBR; e.g. quality 4_000_000 on an encoder
        // without VBR gives bitrate 4_000_000 with CBR.
        val vbr = capabilities != null && capabilities.isBitrateModeSupported(EncoderCapabilities.BITRATE_MODE_VBR)
        return EncoderProfile(quality, if (vbr) EncoderCapabilities.BITRATE_MODE_VBR else EncoderCapabilities.BITRATE_MODE_CBR)
    }
}
