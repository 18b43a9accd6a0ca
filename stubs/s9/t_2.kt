// Stand-in for kotlinx-coroutines' CompletableDeferred (R8-renamed), over the real one (deferred): P
// completes it with a failure.
package s9

import kotlinx.coroutines.CompletableDeferred

class t_2 {
    @JvmField
    val deferred = CompletableDeferred<Unit>()

    fun P(cause: Throwable): Boolean = deferred.completeExceptionally(cause)
}
