// Stand-in for Media3's ExoPlayerImpl: the playback state and masking fields that its playback-info
// handler updates, its analytics collector and its decoder report listener. The player is a
// renderer, so this plain stand-in only holds the player's state (play request, position, error,
// suppression, surface, size, format) and calls back its listeners when the renderer reports an
// error, a suppression or a frame.
package engine

import analytics.EventDispatcher
import android.os.Looper
import android.view.Surface
import android.view.TextureView
import controls.PlayerControls
import media.Format
import media.Item
import media.MediaTimeline
import media.PlaybackError
import media.PlaybackObserver
import media.TimelinePeriod
import media.VideoSize
import source.PeriodId
import java.util.concurrent.CopyOnWriteArraySet

open class PlayerCore(@JvmField var playbackState: PlaybackState) : PlayerControls(), PlayerHandle {
    /** A new player: nothing to play yet. */
    constructor() : this(PlaybackState(MediaTimeline(emptyMap()), PeriodId(Any()), 0, 0))

    @JvmField var pendingOperationAcks = 0
    @JvmField var pendingDiscontinuity = false
    @JvmField var pendingDiscontinuityReason = 0
    @JvmField var maskingWindowIndex = -1
    @JvmField var maskingWindowPositionMs = 0L
    @JvmField val sourceHolders = ArrayList<SourceHolder>()
    @JvmField val period = TimelinePeriod()
    @JvmField val analytics = EventDispatcher()
    @JvmField var reportTarget: ((DecoderReport) -> Unit)? = null
    @JvmField val listeners: MutableSet<PlaybackObserver> = CopyOnWriteArraySet()
    @JvmField val wakeController = WakeController()
    @JvmField var videoSize = VideoSize(0, 0)
    @JvmField var format: Format? = null
    @JvmField var mediaItem: Item? = null
    @JvmField var surface: Surface? = null
    @JvmField var textureView: TextureView? = null
    @JvmField var released = false

    /** Stopped: idle until prepared again. */
    @JvmField var idle = false
    private var playRequested = false
    private var suppression = 0

    /** The position in milliseconds. */
    var currentPosition = 0L

    /** The masked window while the timeline is empty or operations are pending, else the one window. */
    fun currentWindowIndex() =
        if (playbackState.timeline.isEmpty() || pendingOperationAcks > 0) maxOf(maskingWindowIndex, 0) else 0

    open fun updatePlaybackInfo(
        state: PlaybackState,
        timelineChangeReason: Int,
        positionDiscontinuity: Boolean,
        discontinuityReason: Int,
        discontinuityPositionUs: Long,
        oldMaskingWindowIndex: Int,
        repeatCurrentMediaItem: Boolean,
    ) {
        // Only the state is replaced in this stub, whereas ExoPlayerImpl also compares it with the
        // old one and tells its listeners what changed.
        playbackState = state
    }

    /** Media3 lets the player be used from its application thread only (here the main thread). */
    fun checkThread() = check(Looper.myLooper() == Looper.getMainLooper()) { "Player is accessed on the wrong thread" }

    fun isPlayRequested() = playRequested

    fun suppressionReason() = suppression

    fun applyPlayRequest(reason: Int, play: Boolean) {
        playRequested = play
    }

    override fun pause() = applyPlayRequest(1, false)

    fun stop() {
        idle = true
        playbackState.error = null
    }

    fun removeListener(listener: PlaybackObserver) {
        listeners.remove(listener)
    }

    fun setVideoSurface(surface: Surface?) {
        textureView = null
        this.surface = surface
    }

    fun setVideoTextureView(textureView: TextureView?) {
        surface = null
        this.textureView = textureView
    }

    fun release() {
        released = true
        wakeController.setActive(false)
        listeners.clear()
    }

    /** The renderer failed: the error is kept until stop() and reported to the listeners. */
    fun fail(error: PlaybackError) {
        playbackState.error = error
        listeners.forEach { it.onError(error) }
    }

    /** Playback is suppressed for a reason (0: not suppressed), e.g. a loss of audio focus. */
    fun suppress(reason: Int) {
        suppression = reason
        listeners.forEach { it.onReasonChanged(reason) }
    }

    /** The renderer drew a frame at a position. */
    fun renderFrame(positionMs: Long) {
        currentPosition = positionMs
        listeners.forEach { it.onFrameRendered() }
    }

    /** Holds the wake lock while playing. */
    class WakeController {
        var held = false
            private set

        fun setActive(active: Boolean) {
            // Only a flag is kept in this stub, whereas Media3's WakeLockManager also takes or
            // releases a wake lock when it is enabled.
            held = active
        }
    }
}
