// Stand-in for the sqflite plugin's database worker pool.
package worker

interface WorkerPool {
    fun start()

    fun quitThread()

    fun post(runnable: Task)
}
