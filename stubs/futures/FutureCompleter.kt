// Stand-in for androidx.concurrent-futures' CallbackToFutureAdapter.Completer: completes its future
// once.
package futures

import java.util.concurrent.CompletableFuture

class FutureCompleter {
    val future = CompletableFuture<Any?>()

    fun set(value: Any?): Boolean = future.complete(value)

    fun setException(throwable: Throwable): Boolean = future.completeExceptionally(throwable)
}
