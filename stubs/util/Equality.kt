// Stand-in for Kotlin's Intrinsics.areEqual under an invented name.
package util

object Equality {
    @JvmStatic
    fun areEqual(first: Any?, second: Any?) = first == second
}
