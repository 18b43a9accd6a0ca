// Stand-in for Media3's AudioSink.Listener: told when a released audio track is gone.
package audio

interface ReleaseListener {
    fun onAudioTrackReleased()
}
