// Stand-in for kotlin-stdlib's EmptyList (R8-renamed): a is the empty list.
package V8

object t_2 {
    @JvmField
    val a: List<Nothing> = emptyList()
}
