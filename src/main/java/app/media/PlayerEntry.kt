/*
 * Wraps one plugin video around a player taken from the scheduler. Construction sets the media
 * item and registers the subclass's event listener before anything else can run. Later calls
 * switch the player's output between the Flutter texture and a TextureView, or toggle playback,
 * until release drops the texture binding.
 */
package app.media

import android.view.TextureView
import engine.PlayerCore
import engine.PlayerHandle
import io.flutter.view.TextureRegistry.SurfaceProducer
import media.Item
import scheduling.Scheduler

/**
 * One video of the video_player plugin: its player plays the media item into the Flutter texture
 * (renderTarget), or into a TextureView while one is attached (picture-in-picture). options is the
 * plugin's player options object; nothing here reads it.
 */
abstract class PlayerEntry(
    @JvmField val videoPlayerEvents: VideoPlayerEventCallbacks,
    mediaItem: Item?,
    options: Any?,
    @JvmField val renderTarget: SurfaceProducer,
    scheduler: Scheduler,
) {
    /**
     * Fetched once per entry. Every method here casts it to PlayerCore, so the scheduler must
     * return a PlayerCore or these calls throw ClassCastException.
     */
    @JvmField val player: PlayerHandle = scheduler.get()

    /** The Flutter texture the entry is shown on; null once released. */
    @JvmField var binding: SurfaceProducer? = renderTarget

    init {
        // createEventListener is abstract and runs here, inside the base constructor, so a
        // subclass's own property initialisers have not yet run when it is called.
        val core = player as PlayerCore
        core.mediaItem = mediaItem
        core.listeners.add(createEventListener(player, renderTarget))
    }

    abstract fun createEventListener(player: PlayerHandle, surfaceProducer: SurfaceProducer?): PlayerEventListener

    /**
     * Sends video into the given TextureView; detach later moves output back to
     * renderTarget.surface or to no surface.
     */
    open fun attachTextureView(textureView: TextureView) = (player as PlayerCore).setVideoTextureView(textureView)

    /** Leaves the attached TextureView: back on the Flutter texture when [restore], else on nothing. */
    fun detach(restore: Boolean) = (player as PlayerCore).setVideoSurface(if (restore) renderTarget.surface else null)

    open fun setPlaying(playing: Boolean) = (player as PlayerCore).applyPlayRequest(1, playing)

    open fun release() {
        (player as PlayerCore).release()
        // Cleared only after the player is released, so a null binding marks an entry whose player
        // is already gone.
        binding = null
    }
}
