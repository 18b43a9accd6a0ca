// Stand-in for Guava's CompactHashMap.Itr (vendored): walks a CompactMap's slots; kind 0 gives keys,
// kind 1 entries.
package app.audio

import java.util.AbstractMap.SimpleEntry

class CompactMapIterator(map: CompactMap, private val kind: Int) : MapIterator(map) {
    override fun keyAt(index: Int): Any? {
        val key = (map as CompactMap).keyArray()[index]
        // An entry is a detached SimpleEntry, so its setValue leaves the map unchanged; Guava's
        // entries write through.
        return if (kind == 0) key else SimpleEntry(key, valueAt(index))
    }

    override fun valueAt(index: Int): Any? = (map as CompactMap).valueArray()[index]
}
