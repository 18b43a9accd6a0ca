// Stand-in for CameraX camera-pipe's Deferred.asListenableFuture resolver (R8-renamed): completes
// the completer when the deferred completes (a failure fails it, a cancel cancels it); the label is
// the tag.
package t

import java.util.concurrent.CancellationException
import s9.t_2
import u0.h_2
import u0.i_2

class A_2(private val signal: t_2, private val tag: String) : i_2 {
    override fun b(completer: h_2): Any {
        signal.deferred.invokeOnCompletion { cause ->
            when (cause) {
                // Completes with null, where the library passes the deferred's value (Unit here).
                null -> completer.a(null)
                is CancellationException -> completer.d()
                else -> completer.c(cause)
            }
        }
        return tag
    }
}
