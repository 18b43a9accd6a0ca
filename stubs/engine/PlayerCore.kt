// Stand-in for Media3's ExoPlayerImpl: the playback state and masking fields that its playback-info
// handler updates, its analytics collector and its decoder report listener.
package engine

import analytics.EventDispatcher
import media.TimelinePeriod

open class PlayerCore(@JvmField var playbackState: PlaybackState) {
    @JvmField var pendingOperationAcks = 0
    @JvmField var pendingDiscontinuity = false
    @JvmField var pendingDiscontinuityReason = 0
    @JvmField var maskingWindowIndex = -1
    @JvmField var maskingWindowPositionMs = 0L
    @JvmField val sourceHolders = ArrayList<SourceHolder>()
    @JvmField val period = TimelinePeriod()
    @JvmField val analytics = EventDispatcher()
    @JvmField var reportTarget: ((DecoderReport) -> Unit)? = null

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
        playbackState = state
    }
}
