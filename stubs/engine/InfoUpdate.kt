// Stand-in for Media3's ExoPlayerImplInternal.PlaybackInfoUpdate.
package engine

/**
 * All four values are fixed when built here, unlike Media3, which builds this from the playback
 * info alone and updates it afterwards.
 */
class InfoUpdate(
    @JvmField val playbackState: PlaybackState,
    @JvmField val operationAcks: Int,
    @JvmField val positionDiscontinuity: Boolean,
    @JvmField val discontinuityReason: Int,
)
