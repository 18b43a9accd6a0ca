// Stand-in for Guava's TrustedFutureInterruptibleAsyncTask (obfuscated): calls the callable unless
// the future is done, and completes the future from the future it returns.
package p6

class N_2(private val future: O_2, private val callable: s_2) : Runnable {
    override fun run() {
        if (future.isDone) return
        try {
            future.setFuture(callable.call())
        } catch (t: Throwable) {
            future.setException(t)
        }
    }
}
