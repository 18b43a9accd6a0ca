// Stand-in for Guava's MoreExecutors.rejectionPropagatingExecutor (R8-renamed): runs on the
// executor; a rejected task fails the future instead.
package p6

import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException

class H_2(private val executor: Executor, private val future: F_2) : Executor {
    override fun execute(command: Runnable) {
        try {
            executor.execute(command)
        } catch (e: RejectedExecutionException) {
            future.setException(e)
        }
    }
}
