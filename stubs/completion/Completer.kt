// Stand-in for androidx.concurrent-futures' CallbackToFutureAdapter.Completer under the names the
// tree calls: complete sets the future's value, fail its failure, cancel cancels it.
package completion

import androidx.concurrent.futures.CallbackToFutureAdapter

class Completer(private val completer: CallbackToFutureAdapter.Completer<Any?>) {
    fun complete(value: Any?): Boolean = completer.set(value)

    fun fail(failure: Throwable): Boolean = completer.setException(failure)

    fun cancel(): Boolean = completer.setCancelled()
}
