// Stand-in for Guava's Iterables.getLast and CollectPreconditions.checkEntryNotNull.
package collect

object Iterables {
    @JvmStatic
    fun getLast(items: Collection<*>): Any? = items.last()

    @JvmStatic
    fun checkEntryNotNull(key: Any?, value: Any?) {
        if (key == null) throw NullPointerException("null key in entry: null=" + value)
        if (value == null) throw NullPointerException("null value in entry: " + key + "=null")
    }
}
