// Stand-in for CameraX's CameraXExecutors: the direct executor and the shared IO executor.
package util

import java.util.concurrent.Executor
import java.util.concurrent.Executors

object ExecutorProvider {
    private val io = Executors.newCachedThreadPool()

    /**
     * A new executor is made on each call, while CameraX hands out one shared direct executor.
     */
    @JvmStatic
    fun directExecutor(): Executor = Executor { it.run() }

    @JvmStatic
    fun ioExecutor(): Executor = io
}
