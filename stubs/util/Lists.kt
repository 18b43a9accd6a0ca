// Stand-in for kotlin-stdlib's listOf(element) (R8-renamed).
package util

object Lists {
    @JvmStatic
    fun of(element: Any?): List<Any?> = listOf(element)
}
