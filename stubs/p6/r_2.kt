// Stand-in for Guava's AbstractTransformFuture.AsyncTransformFuture (R8-renamed): when run, applies
// its function (A) to its input's (z) result and takes the future the function gives; a failed input
// fails it.
package p6

import java.util.concurrent.ExecutionException

class r_2 : F_2(), Runnable {
    @JvmField
    var z: F_2? = null

    @JvmField
    var A: T.a_2? = null

    override fun run() {
        val input = z ?: return
        val function = A ?: return
        z = null
        A = null
        if (isCancelled) return
        try {
            // A cancelled input fails this with CancellationException; Guava cancels this future
            // instead.
            setFuture(function.apply(input.get()))
        } catch (e: ExecutionException) {
            setException(e.cause ?: e)
        } catch (e: Exception) {
            setException(e)
        }
    }
}
