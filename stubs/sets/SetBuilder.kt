// Stand-in for Dagger's SetBuilder: collects the items of a multibound set.
package sets

class SetBuilder(expectedSize: Int) {
    @JvmField
    val items: MutableList<Any?> = ArrayList(expectedSize)

    fun add(item: Any?): SetBuilder {
        // Accepts null, unlike Dagger, which rejects null set contributions.
        items.add(item)
        return this
    }
}
