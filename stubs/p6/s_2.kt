// Stand-in for Guava's AsyncCallable (obfuscated): call returns a future.
package p6

fun interface s_2 {
    fun call(): F_2
}
