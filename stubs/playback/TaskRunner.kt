// Stand-in for Media3 effect's VideoFrameProcessingTaskExecutor: a failed task is reported to the
// listener as a PlaybackError.
package playback

import media.PlaybackError

class TaskRunner(@JvmField val listener: RendererCore.Listener) {
    fun onTaskFailed(e: Exception) = listener.onError(PlaybackError.create(Long.MIN_VALUE + 1, e))
}
