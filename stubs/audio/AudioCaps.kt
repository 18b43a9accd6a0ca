// Stand-in for Media3's AudioCapabilities: the encodings and channel count an output takes, read
// from a plugged HDMI sink's intent, else the defaults (16-bit PCM, stereo).
package audio

import android.content.Context
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioFormat
import android.media.AudioManager
import collect.ArraySequence
import media.AudioAttrs

class AudioCaps(@JvmField val encodings: List<Int>, @JvmField val maxChannelCount: Int) {
    companion object {
        @JvmField val defaultFormats = ArraySequence(listOf(AudioFormat.ENCODING_PCM_16BIT))

        @JvmStatic
        fun fromIntent(context: Context, intent: Intent?, attributes: AudioAttrs, device: AudioDeviceInfo?, devices: List<*>) =
            if (intent?.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 1) {
                AudioCaps(
                    intent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS)?.toList() ?: defaultFormats,
                    intent.getIntExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 8),
                )
            } else {
                AudioCaps(defaultFormats, 2)
            }
    }
}
