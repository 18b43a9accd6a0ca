// Stand-in for Guava's Lists (R8-renamed): x is transform.
package l6

object r_2 {
    @JvmStatic
    fun x(list: List<Any?>, function: q.a_2): List<Any?> = list.map { function.apply_2(it) }
}
