// Stand-in for the Facebook SDK's AppEventQueue: its single-thread executor and the queued events of
// each access token and app (no Graph server: they stay queued).
package appevents

import java.util.concurrent.Executor
import java.util.concurrent.Executors

object AppEventsExecutor {
    @JvmField val executor: Executor = Executors.newSingleThreadScheduledExecutor()
    @JvmField val logger: String = AppEventsExecutor::class.java.name
    @JvmField val queue = HashMap<AccessTokenAppId, MutableList<AppEventData>>()
}
