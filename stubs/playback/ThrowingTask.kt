// Stand-in for Media3 effect's VideoFrameProcessingTaskExecutor.Task: work that may throw.
package playback

fun interface ThrowingTask {
    @Throws(Exception::class)
    fun run()
}
