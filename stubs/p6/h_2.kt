// Stand-in for Guava's ListenableFuture (obfuscated): b = addListener.
package p6

import java.util.concurrent.Executor
import java.util.concurrent.Future

interface h_2 : Future<Any?> {
    fun b(listener: Runnable, executor: Executor)
}
