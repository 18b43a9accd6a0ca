// Stand-in for androidx.concurrent-futures' CallbackToFutureAdapter.SafeFuture (R8-renamed): b is
// the future its completer completes (here the same future).
package u0

import p6.F_2

class k_2 : F_2() {
    val b: F_2
        get() = this
}
