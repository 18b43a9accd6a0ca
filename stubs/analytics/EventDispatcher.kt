// Stand-in for Media3's DefaultAnalyticsCollector: its player, its media period queue tracker
// (periodTracker, also reached as tracker), event times made for a period, and the last event time
// sent for each event flag.
package analytics

import android.os.SystemClock
import codec.Codecs
import media.MediaTimeline
import media.TimelinePeriod
import source.PeriodId

class EventDispatcher {
    @JvmField val periodTracker = PeriodTracker()
    @JvmField val eventTimes = HashMap<Int, EventTime>()
    @JvmField var player: Any? = null
    val tracker get() = periodTracker

    fun eventTimeFor(periodId: PeriodId?) = EventTime(SystemClock.elapsedRealtime(), periodId)

    fun sendEvent(eventTime: EventTime, eventFlag: Int, event: AnalyticsEvent) {
        // No listener is told of the event, while Media3's collector records the time and then
        // sends the event to its listeners.
        eventTimes[eventFlag] = eventTime
    }

    /**
     * Media3's MediaPeriodQueueTracker: the player's period queue, its playing (head) and reading
     * (pinned) periods, the period the player is in (currentPeriodId, also reached as resolved) and
     * the timeline of each of those periods.
     */
    class PeriodTracker {
        @JvmField var currentPeriodId: PeriodId? = null
        var queue: Codecs = Codecs.of(emptyList<Any>())
        var head: PeriodId? = null
        var pinned: PeriodId? = null
        var resolved: PeriodId?
            get() = currentPeriodId
            set(value) { currentPeriodId = value }
        val scratch = TimelinePeriod()
        var timelines: Map<PeriodId, MediaTimeline> = emptyMap()

        /** Keeps the timeline of each tracked period: the new one if it has the period, else the one it had. */
        fun refresh(timeline: MediaTimeline) {
            timelines = (queue + listOf(head, pinned, resolved)).filterIsInstance<PeriodId>().distinct().mapNotNull { id ->
                (if (timeline.periodOffsetsUs.containsKey(id.periodUid)) timeline else timelines[id])?.let { id to it }
            }.toMap()
        }
    }

    class EventTime(@JvmField val realtimeMs: Long, @JvmField val periodId: PeriodId?)
}
