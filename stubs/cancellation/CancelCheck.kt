// Stand-in for CameraX's observable lambdas (R8-merged): kind 10 hands a state to its observer.
package cancellation

import video.StateObserver

class CancelCheck(private val kind: Int, private val target: Any?, private val value: Any?) : Runnable {
    override fun run() {
        if (kind == 10) (target as StateObserver).onNewData(value)
    }
}
