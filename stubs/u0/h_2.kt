// Stand-in for androidx.concurrent-futures' CallbackToFutureAdapter.Completer (R8-renamed): a sets
// the future's value, c its failure, d cancels it.
package u0

/**
 * The real Completer fails its future with a FutureGarbageCollectedException if it is
 * garbage-collected before setting it; this stub has no finalizer, so an abandoned completer
 * leaves its future pending.
 */
class h_2(private val future: k_2) {
    fun a(value: Any?): Boolean = future.set(value)

    fun c(failure: Throwable): Boolean = future.setException(failure)

    fun d(): Boolean = future.cancel(false)
}
