// Stand-in for kotlin-stdlib's linkedMapOf(vararg pairs) under an invented name.
package collect

object MapUtils {
    @JvmStatic
    fun <K, V> toLinkedMap(vararg pairs: Pair<K, V>): LinkedHashMap<K, V> = linkedMapOf(*pairs)
}
