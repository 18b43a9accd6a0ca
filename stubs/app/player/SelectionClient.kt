// Stand-in for an unidentified player library's selection client: the selected id, and the
// tracker whose cache of items it refreshes.
package app.player

class SelectionClient(val tracker: Tracker) {
    var selectedId: String? = null

    class Tracker {
        val registry = Registry()
        var dirty = false
        var refreshes = 0

        fun refresh() {
            refreshes++
        }
    }

    class Registry {
        val cache = Cache()
    }

    class Cache {
        val entries = HashMap<Int, Any>()
    }
}
