// Stand-in for Guava's TrustedListenableFutureTask (obfuscated): running it runs its task (z) once.
package p6

import java.util.concurrent.RunnableFuture

class O_2 : F_2(), RunnableFuture<Any?> {
    @JvmField
    var z: N_2? = null

    override fun run() {
        val task = z ?: return
        z = null
        task.run()
    }

    /**
     * Never interrupts a running task on cancel, unlike Guava.
     */
    override fun afterDone() {
        z = null
    }
}
