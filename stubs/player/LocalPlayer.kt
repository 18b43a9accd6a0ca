// Stand-in for Media3's Player (the player is an engine): its current timeline and the period and ad
// group it plays.
package player

import media.MediaTimeline

class LocalPlayer(var timeline: MediaTimeline, var currentPeriodUid: Any?, var currentAdGroupIndex: Int = -1) {
    fun currentTimeline() = timeline
}
