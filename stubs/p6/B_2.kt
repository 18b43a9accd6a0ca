// Stand-in for Guava's ImmediateCancelledFuture (obfuscated): z is the shared cancelled future.
package p6

class B_2 : F_2() {
    init {
        cancel(false)
    }

    companion object {
        /**
         * Never null here, unlike Guava's shared cancelled future, which is null when cancellation
         * causes are generated.
         */
        @JvmField
        val z: B_2? = B_2()
    }
}
