// Stand-in for Guava's ImmediateFuture (obfuscated): b is the future already done with null.
package p6

class D_2 private constructor() : F_2() {
    companion object {
        @JvmField
        val b = D_2().apply { set(null) }
    }
}
