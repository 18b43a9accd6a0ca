// Stand-in for Media3's MediaPeriodQueue (the player's queue of loaded periods): notifyQueueUpdate
// hands the queue and the reading period to the analytics collector on the collector's handler.
package player

import analytics.EventDispatcher
import android.os.Handler
import app.dispatch3.DispatchTask
import collect.ImmutableSequence
import source.PeriodId

class QueueRelay(val collector: EventDispatcher, private val collectorHandler: Handler) {
    fun notifyQueueUpdate(queue: List<PeriodId>, readingPeriod: PeriodId?) {
        val builder = ImmutableSequence.builder()
        queue.forEach { builder.add(it) }
        collectorHandler.post(DispatchTask(this, builder, readingPeriod, 11))
    }
}
