// Stand-in for an unidentified CameraX-like stream controller: its pending task and its restarts.
package video

import pipeline.PendingTask

class StreamController {
    var pendingTask: PendingTask? = null
    var restarts = 0

    fun restart() {
        restarts++
    }
}
