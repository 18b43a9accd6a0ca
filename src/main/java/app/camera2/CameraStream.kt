package app.camera2

import app.pigeon.PigeonRequest
import app.threads.WorkerThreads
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Listens for signals of the session [sessionId] and wakes up callers of [awaitSignal].
 *
 * @property scope [CoroutineScope] on [request]'s dispatcher, with a [Job] parented to [request]'s job.
 * @property listeners [CopyOnWriteArrayList] of [CompletableDeferred]s waiting for the next signal.
 */
internal class CameraStream(request: PigeonRequest, sessionId: String): AutoCloseable {

    /**
     * The job is a child of the request's job, so cancelling the request also stops the signal
     * loop below.
     */
    private val scope = CoroutineScope((request.threads as WorkerThreads).dispatcher + Job(request.job as Job))

    private val listeners = CopyOnWriteArrayList<CompletableDeferred<Unit>>()

    init {
        scope.launch {
            for (signal in signalChannel) {
                // Signals for other sessions are skipped without waking anyone.
                if (signal.sessionId != sessionId) continue
                // Notify any registered listeners for this.
                listeners.forEach {
                    // Every waiter registered at this moment is woken; completing an already
                    // completed deferred has no effect.
                    it.complete(Unit)
                }
            }
        }
    }

    /**
     * Suspends until the next signal arrives for this session, or until [timeout]
     * milliseconds have elapsed.
     *
     * @return `true` if a signal was received, `false` if the [timeout] expired.
     */
    suspend fun awaitSignal(timeout: Long): Boolean {
        // Each call gets its own deferred, so one signal wakes all callers waiting at that time.
        val listener = CompletableDeferred<Unit>()
        listeners += listener
        // The removal hangs on the null operand, which runs after the wait returns, so the
        // listener is dropped after both a signal and a timeout.
        return withTimeoutOrNull(timeout) { listener.await() } != null.also { listeners -= listener }
    }

    override fun close() {
        scope.cancel()
    }
}
