// Stand-in for a pigeon helper (R8-renamed): b wraps a host handler's result as its reply list.
package V5

object I6_2 {
    @JvmStatic
    fun b(result: Any?): List<Any?> = listOf(result)
}
