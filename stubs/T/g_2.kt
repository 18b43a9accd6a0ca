// Stand-in for Guava's Futures (R8-renamed): e is nonCancellationPropagating, a future that takes
// the given one's result and whose cancelling leaves the given one running.
package T

import p6.A_2
import p6.F_2
import p6.t_2

object g_2 {
    @JvmStatic
    fun e(future: F_2): F_2 {
        if (future.isDone) return future
        val output = A_2()
        output.z = future
        future.b(output, t_2.INSTANCE)
        return output
    }
}
