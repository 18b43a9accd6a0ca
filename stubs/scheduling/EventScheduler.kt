// Stand-in for Google datatransport's DefaultScheduler: schedule stores an event on its executor,
// then schedules its upload; the backends it sends to are found in its registry, and the event
// store is its own synchronization guard.
package scheduling

import app.dispatch3.DispatchTask
import backend.BackendRegistry
import event.DestinationContext
import event.StoredEvent
import persistence.EventStore
import webview.flutter.WebViewMiscApi
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.logging.Logger

class EventScheduler(val eventStore: EventStore, val workScheduler: WorkScheduler) {
    /**
     * Made here, while datatransport's scheduler is given its registry, executor and guard.
     */
    val backendRegistry = BackendRegistry()
    val guard: Any get() = eventStore
    var executor: Executor = Executors.newSingleThreadExecutor()

    fun schedule(context: DestinationContext, event: StoredEvent, callback: WebViewMiscApi) {
        executor.execute(DispatchTask(this, context, callback, event))
    }

    companion object {
        @JvmField val logger: Logger = Logger.getLogger("TransportRuntime")
    }
}
