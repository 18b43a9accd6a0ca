// Stand-in for CameraX's Futures utilities, on Guava's.
package app.futureutil

import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor

object FutureUtils {
    fun addCallback(future: ListenableFuture<*>, callback: FutureCallback<Any?>, executor: Executor) =
        @Suppress("UNCHECKED_CAST") Futures.addCallback(future as ListenableFuture<Any?>, callback, executor)

    fun nonCancelling(future: ListenableFuture<*>): ListenableFuture<*> = Futures.nonCancellationPropagating(future)
}
