// Stand-in for Media3's Player.Listener, with the three events the tree listens to.
package media

interface PlaybackObserver {
    fun onError(error: PlaybackError) {}

    fun onReasonChanged(reason: Int) {}

    fun onFrameRendered() {}
}
