// Stand-in for Media3's DefaultAudioSink: its audio capabilities receiver.
package audio

class AudioSinkImpl(@JvmField val capabilitiesReceiver: CapabilitiesReceiver?)
