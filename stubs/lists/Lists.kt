// Stand-in for kotlin-stdlib's mutableListOf(vararg).
package lists

object Lists {
    @JvmStatic
    fun <T> arrayListOf(items: Array<T>): MutableList<T> = items.toMutableList()
}
