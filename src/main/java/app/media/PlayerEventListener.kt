/*
 * Calls sendRenderEvent at most once per listener. The first onFrameRendered sets the private flag
 * and reports, and every later frame returns at the check.
 */
package app.media

import engine.PlayerHandle
import media.PlaybackObserver

/** The video_player plugin's player listener: once the first frame is drawn, the player is initialised and says so. */
abstract class PlayerEventListener(@JvmField val player: PlayerHandle, @JvmField val eventHub: VideoPlayerEventCallbacks) : PlaybackObserver {
    private var initialized = false

    abstract fun sendRenderEvent()

    override fun onFrameRendered() {
        if (initialized) return
        initialized = true
        sendRenderEvent()
    }
}
