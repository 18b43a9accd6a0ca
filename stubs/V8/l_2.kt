// Stand-in for kotlin-stdlib's collection helpers (R8-renamed): C is last, I is toSet.
package V8

object l_2 {
    @JvmStatic
    fun C(list: List<*>): Any? = list.last()

    @JvmStatic
    fun I(items: Iterable<*>): Set<Any?> = items.toSet()
}
