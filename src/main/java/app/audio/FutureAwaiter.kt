/*
 * Suspends a coroutine on a ListenableFuture and returns its value or rethrows its failure's
 * cause; cancelling either the future or the waiting coroutine cancels the other.
 */
package app.audio

import androidx.concurrent.futures.DirectExecutor
import com.google.common.util.concurrent.ListenableFuture

import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

object FutureAwaiter {

    /** Suspends until [this] is done; a failed future rethrows the cause of its [ExecutionException]. */
    suspend fun <V> ListenableFuture<V>.await(): V {
        // A finished future is read at once, without suspending.
        if (isDone) {
            try {
                @Suppress("UNCHECKED_CAST")
                return FutureUtils.getUninterruptibly(this) as V
            } catch (e: ExecutionException) {
                throw e.cause!!
            }
        }
        return suspendCancellableCoroutine { cont ->
            addListener({
                try {
                    @Suppress("UNCHECKED_CAST")
                    cont.resume(get() as V)
                } catch (e: ExecutionException) {
                    // Falls back on the ExecutionException itself when it carries no cause.
                    cont.resumeWithException(e.cause ?: e)
                } catch (e: CancellationException) {
                    // A future cancelled elsewhere cancels the waiting coroutine.
                    cont.cancel(e)
                }
            }, DirectExecutor.INSTANCE)

            cont.invokeOnCancellation {
                // Cancelling the coroutine cancels the future with interruption allowed.
                cancel(true)
            }
        }
    }
}
