// Stand-in for androidx.concurrent-futures' CallbackToFutureAdapter: a future that the resolver's
// completer completes.
package app.audio

import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture
import futures.FutureCompleter
import futures.FutureResolver

object FutureAdapter {
    @JvmStatic
    fun getFuture(resolver: FutureResolver): ListenableFuture<Any?> {
        val future = SettableFuture.create<Any?>()
        val completer = FutureCompleter()
        completer.future.whenComplete { value, error -> if (error == null) future.set(value) else future.setException(error) }
        try {
            resolver.attachCompleter(completer)
        } catch (e: Exception) {
            completer.setException(e)
        }
        return future
    }
}
