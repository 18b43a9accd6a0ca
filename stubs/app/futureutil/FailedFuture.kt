// Stand-in for CameraX's Futures.immediateFailedFuture: a future failed with [cause].
package app.futureutil

import com.google.common.util.concurrent.AbstractFuture

class FailedFuture(cause: Throwable, kind: Int) : AbstractFuture<Any?>() {
    init {
        setException(cause)
    }
}
