// Stand-in for flutter_webrtc's AudioSwitchManager: audio routing is a device, so the available
// output devices are given and the selected one is kept.
package com.cloudwebrtc.webrtc.audio

class AudioSwitchManager(val availableAudioDevices: List<Any>) {
    var selectedAudioDevice: Any? = null

    companion object {
        /** Selects the first available device of [deviceClass], if there is one. */
        @JvmStatic
        fun g(manager: AudioSwitchManager?, deviceClass: Class<*>?) {
            manager!!.availableAudioDevices.firstOrNull { it.javaClass == deviceClass }
                ?.let { manager.selectedAudioDevice = it }
        }
    }
}
