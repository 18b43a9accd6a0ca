// Stand-in for Media3's AudioCapabilitiesReceiver: the routed output device and the capabilities
// last computed for it.
package audio

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import media.AudioAttrs

class CapabilitiesReceiver(@JvmField val context: Context, @JvmField val attributes: AudioAttrs) {
    @JvmField var routedDevice: AudioDeviceInfo? = null
    @JvmField var capabilities: AudioCaps? = null

    fun devices(): List<AudioDeviceInfo> =
        context.getSystemService(AudioManager::class.java)!!.getDevices(AudioManager.GET_DEVICES_OUTPUTS).toList()

    fun onCapabilitiesChanged(capabilities: AudioCaps) {
        this.capabilities = capabilities
    }
}
