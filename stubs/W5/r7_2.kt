// Stand-in for androidx.concurrent-futures' CallbackToFutureAdapter.getFuture (R8-renamed): a makes
// a future and hands its completer to the resolver; a resolver that throws fails the future.
package W5

import u0.h_2
import u0.i_2
import u0.k_2

object r7_2 {
    @JvmStatic
    fun a(resolver: i_2): k_2 {
        val future = k_2()
        try {
            resolver.b(h_2(future))
        } catch (e: Exception) {
            future.setException(e)
        }
        return future
    }
}
