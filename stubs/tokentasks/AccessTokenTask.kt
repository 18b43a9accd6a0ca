// Stand-in for the Facebook SDK's AppEventQueue.add body (kind 2): puts the event in its access
// token and app's queue.
package tokentasks

import appevents.AccessTokenAppId
import appevents.AppEventData
import appevents.AppEventsExecutor

class AccessTokenTask(val kind: Int, val accessTokenAppId: AccessTokenAppId, val event: AppEventData) : Runnable {
    override fun run() {
        synchronized(AppEventsExecutor.queue) {
            // Only queues the event; the Facebook SDK also flushes or schedules a flush.
            AppEventsExecutor.queue.getOrPut(accessTokenAppId) { ArrayList() }.add(event)
        }
    }
}
