// Stand-in for Media3's PlaybackInfo: timeline, playing period and positions, the playback error
// and the playback parameters (speed).
package engine

import media.MediaTimeline
import media.PlaybackError
import source.PeriodId

class PlaybackState(
    @JvmField val timeline: MediaTimeline,
    @JvmField val periodId: PeriodId,
    @JvmField val positionUs: Long,
    @JvmField val startPositionUs: Long,
) {
    @JvmField var error: PlaybackError? = null
    @JvmField var parameters = Parameters(1f)

    class Parameters(@JvmField val speed: Float)
}
