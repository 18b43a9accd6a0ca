// Stand-in for Kotlin's listOf(vararg elements) under an invented name.
package lists

object ArgsBuilder {
    @JvmStatic
    fun listOf(elements: Array<Any?>): List<Any?> = elements.asList()
}
