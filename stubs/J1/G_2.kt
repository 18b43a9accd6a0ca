// Stand-in for Media3's Player (R8-renamed), an engine: s is getCurrentTracks, whose groups are b;
// it also has its current timeline and the period and ad group it plays.
package J1

import media.MediaTimeline

class G_2(
    private val tracks: Tracks = Tracks(emptyList()),
    var timeline: MediaTimeline = MediaTimeline(emptyMap()),
    var currentPeriodUid: Any? = null,
    var currentAdGroupIndex: Int = -1,
) {
    fun s(): Tracks = tracks

    fun currentTimeline() = timeline

    class Tracks(@JvmField val b: List<Any?>)
}
