// Stand-in for the Facebook SDK's AppEventsLoggerImpl statics: its lock, the background executor
// (scheduler, which executor() gives), the app id, whether the app was activated and the flush
// behaviour.
package appevents

import java.util.concurrent.ScheduledExecutorService

object AppEventState {
    private val lock = Any()

    @JvmField @Volatile var scheduler: ScheduledExecutorService? = null
    @JvmField var appId: String? = null
    @JvmField @Volatile var activated = false
    @JvmField @Volatile var state: EventCache? = EventCache.AUTO

    @JvmStatic
    fun lock(): Any = lock

    @JvmStatic
    fun executor(): ScheduledExecutorService? = scheduler
}
