// Stand-in for kotlin-stdlib's EmptySet (R8-renamed): a is the empty set.
package V8

object v_2 {
    @JvmField
    val a: Set<Nothing> = emptySet()
}
