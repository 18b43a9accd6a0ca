// Stand-in for Guava's NonCancellationPropagatingFuture (obfuscated): takes its delegate's (z) result
// when run; cancelling it leaves the delegate running.
package p6

class A_2 : F_2(), Runnable {
    @JvmField
    var z: F_2? = null

    override fun run() {
        z?.let { setFuture(it) }
    }

    override fun afterDone() {
        z = null
    }
}
