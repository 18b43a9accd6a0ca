// Stand-in for Kotlin's listOf(element) under an invented name.
package util

object PigeonResults {
    @JvmStatic
    fun listOf(element: Any?): List<Any?> = kotlin.collections.listOf(element)
}
