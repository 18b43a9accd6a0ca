// Stand-in for Media3's DefaultAnalyticsCollector: the playing period, event times made for a
// period, and the last event time sent for each event flag.
package analytics

import android.os.SystemClock
import source.PeriodId

class EventDispatcher {
    @JvmField val periodTracker = PeriodTracker()
    @JvmField val eventTimes = HashMap<Int, EventTime>()

    fun eventTimeFor(periodId: PeriodId?) = EventTime(SystemClock.elapsedRealtime(), periodId)

    fun sendEvent(eventTime: EventTime, eventFlag: Int, event: AnalyticsEvent) {
        eventTimes[eventFlag] = eventTime
    }

    class PeriodTracker {
        @JvmField var currentPeriodId: PeriodId? = null
    }

    class EventTime(@JvmField val realtimeMs: Long, @JvmField val periodId: PeriodId?)
}
