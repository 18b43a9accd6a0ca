// Stand-in for Media3's MediaPeriodQueueTracker.findCurrentPlayerMediaPeriodInQueue: the queued
// period that the player is in (its period and ad group), else the playing period when the queue is
// empty and the player is in it, else null.
package tracking

import codec.Codecs
import media.TimelinePeriod
import J1.G_2 as LocalPlayer
import source.PeriodId

object ClipSource {
    @JvmStatic
    fun resolve(player: Any?, queue: Codecs, playing: PeriodId?, period: TimelinePeriod?): PeriodId? {
        val local = player as LocalPlayer
        val uid = if (local.currentTimeline().isEmpty()) null else local.currentPeriodUid
        // Media3 also compares ad index and next ad group; period goes unused here.
        val matches = { id: PeriodId -> id.periodUid == uid && id.adGroupIndex == local.currentAdGroupIndex }
        return queue.filterIsInstance<PeriodId>().firstOrNull(matches) ?: playing?.takeIf { queue.isEmpty() && matches(it) }
    }
}
