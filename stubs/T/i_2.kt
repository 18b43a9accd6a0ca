// Stand-in for Guava's ImmediateFailedFuture (R8-renamed): a future already failed with the cause.
package T

import p6.F_2

class i_2(cause: Throwable, kind: Int) : F_2() {
    init {
        setException(cause)
    }
}
