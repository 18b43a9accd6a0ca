// Stand-in for CameraX's SequentialExecutor: runs its tasks one at a time, in order, on [delegate].
package app.executors

import java.util.concurrent.Executor

class SerialExecutor(private val delegate: Executor) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    private var running = false

    @Synchronized
    override fun execute(command: Runnable) {
        tasks.addLast(command)
        if (!running) next()
    }

    @Synchronized
    private fun next() {
        val task = tasks.removeFirstOrNull()
        running = task != null
        if (task != null) delegate.execute { try { task.run() } finally { next() } }
    }
}
