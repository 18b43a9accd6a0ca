// Stand-in for kotlin-stdlib's listOf(element) and listOf(vararg elements) under an invented name.
package util

object PigeonResults {
    @JvmStatic
    fun listOf(element: Any?): List<Any?> = kotlin.collections.listOf(element)

    @JvmStatic
    fun listOf(elements: Array<out Any?>): List<Any?> = elements.toList()
}
