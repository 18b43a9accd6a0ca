// Stand-in for Media3's PlaybackInfo: timeline, playing period and positions.
package engine

import media.MediaTimeline
import source.PeriodId

class PlaybackState(
    @JvmField val timeline: MediaTimeline,
    @JvmField val periodId: PeriodId,
    @JvmField val positionUs: Long,
    @JvmField val startPositionUs: Long,
)
