// Stand-in for CameraX's Futures.immediateFuture(null): an already completed future.
package futureutil

import com.google.common.util.concurrent.Futures
import pending.ListenableResult

object ImmediateResult {
    @JvmField
    val completed: ListenableResult = Futures.immediateVoidFuture()
}
