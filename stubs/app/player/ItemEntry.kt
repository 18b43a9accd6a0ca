// Stand-in for an unidentified player library's item at a position.
package app.player

class ItemEntry(private val index: Int, private val item: Any?) {
    fun getIndex(): Int = index

    fun getItem(): Any? = item
}
