// Stand-in for Guava's CompactHashMap (vendored): keys, values and hash links in flat arrays, entries
// kept in slots 0 until count, a removed slot filled by the last entry. modCount moves in steps of 32.
// There is no hash-flooding fallback, so there is never a delegate map.
package app.audio

import app.common.HashTables
import java.util.Objects

open class CompactMap : java.util.AbstractMap<Any?, Any?>() {
    /**
     * Always an IntArray once allocated; Guava's CompactHashing picks a byte, short or int array
     * by the table's size.
     */
    @JvmField
    var table: Any? = null

    @JvmField
    var count = 0

    @JvmField
    var modCount = 0

    private var links = IntArray(0)
    private var keyStore = arrayOfNulls<Any>(0)
    private var valueStore = arrayOfNulls<Any>(0)

    fun delegateOrNull(): MutableMap<Any?, Any?>? = null

    fun arraysUnallocated() = table == null

    fun hashMask() = (table as IntArray).size - 1

    fun entryArray() = links

    fun keyArray() = keyStore

    fun valueArray() = valueStore

    fun indexOf(key: Any?): Int {
        if (arraysUnallocated()) return -1
        val mask = hashMask()
        val hash = HashTables.hash(key)
        var next = (table as IntArray)[hash and mask]
        while (next != 0) {
            val index = next - 1
            if (links[index] and mask.inv() == hash and mask.inv() && Objects.equals(keyStore[index], key)) return index
            next = links[index] and mask
        }
        return -1
    }

    private fun link(index: Int, mask: Int) {
        val buckets = table as IntArray
        val hash = HashTables.hash(keyStore[index])
        links[index] = (hash and mask.inv()) or buckets[hash and mask]
        buckets[hash and mask] = index + 1
    }

    override fun put(key: Any?, value: Any?): Any? {
        val found = indexOf(key)
        if (found != -1) return valueStore[found].also { valueStore[found] = value }
        if (count == keyStore.size) {
            val capacity = maxOf(4, count * 2)
            keyStore = keyStore.copyOf(capacity)
            valueStore = valueStore.copyOf(capacity)
            links = IntArray(capacity)
            table = IntArray(capacity * 2)
            for (i in 0 until count) link(i, hashMask())
        }
        keyStore[count] = key
        valueStore[count] = value
        link(count, hashMask())
        count++
        modCount += 32
        return null
    }

    override fun get(key: Any?): Any? = indexOf(key).let { if (it == -1) null else valueStore[it] }

    override fun containsKey(key: Any?) = indexOf(key) != -1

    override val size: Int get() = count

    /** Moves the last entry into slot dst (freed by a removal) and relinks it. */
    fun moveLastEntry(dst: Int, mask: Int) {
        val src = count - 1
        if (dst < src) {
            keyStore[dst] = keyStore[src]
            valueStore[dst] = valueStore[src]
            links[dst] = links[src]
            val buckets = table as IntArray
            val bucket = HashTables.hash(keyStore[dst]) and mask
            if (buckets[bucket] == src + 1) {
                buckets[bucket] = dst + 1
            } else {
                var index = buckets[bucket] - 1
                while (links[index] and mask != src + 1) index = (links[index] and mask) - 1
                links[index] = (links[index] and mask.inv()) or (dst + 1)
            }
        }
        keyStore[src] = null
        valueStore[src] = null
        links[src] = 0
    }

    fun removeKey(key: Any?): Any? {
        if (arraysUnallocated()) return NOT_FOUND
        val mask = hashMask()
        val index = HashTables.remove(key, null, mask, table!!, links, keyStore, null)
        if (index == -1) return NOT_FOUND
        val old = valueStore[index]
        moveLastEntry(index, mask)
        count--
        modCount += 32
        return old
    }

    override fun remove(key: Any?): Any? = removeKey(key).let { if (it === NOT_FOUND) null else it }

    override fun clear() {
        if (arraysUnallocated()) return
        modCount += 32
        keyStore.fill(null)
        valueStore.fill(null)
        links.fill(0)
        (table as IntArray).fill(0)
        count = 0
    }

    @Suppress("UNCHECKED_CAST")
    override val entries: MutableSet<MutableMap.MutableEntry<Any?, Any?>>
        get() = MapViewSet(this, 0) as MutableSet<MutableMap.MutableEntry<Any?, Any?>>

    @Suppress("UNCHECKED_CAST")
    override val keys: MutableSet<Any?>
        get() = MapViewSet(this, 1) as MutableSet<Any?>

    companion object {
        @JvmField
        val NOT_FOUND = Any()
    }
}
