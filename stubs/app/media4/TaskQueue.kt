// Stand-in for Media3's HandlerWrapper: posts work to its handler's looper.
package app.media4

import android.os.Handler

class TaskQueue(val handler: Handler) {
    fun post(runnable: Runnable): Boolean = handler.post(runnable)
}
