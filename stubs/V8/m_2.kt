// Stand-in for kotlin-stdlib's listOf(vararg) (R8-renamed); pigeon builds its error replies
// [code, message, details] with it.
package V8

object m_2 {
    @JvmStatic
    fun f(vararg items: Any?): List<Any?> = items.toList()
}
