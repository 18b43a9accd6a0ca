// Stand-in for Guava's CompactHashing (vendored): the hash table of a CompactMap. The table holds entry
// index + 1 per bucket (0: empty); each entry holds its hash's bits above the mask and the next entry
// index + 1 of its bucket.
package app.common

import java.util.Objects

object HashTables {
    @JvmStatic
    fun hash(key: Any?) = Objects.hashCode(key) * -0x3361d2af

    /** Unlinks the entry of key (and of value, when values is given); returns its index, or -1. */
    @JvmStatic
    fun remove(key: Any?, value: Any?, mask: Int, table: Any, entries: IntArray, keys: Array<Any?>, values: Array<Any?>?): Int {
        // Guava may store the table as a byte or short array; this stub takes only an IntArray,
        // throwing ClassCastException otherwise.
        val buckets = table as IntArray
        val hash = hash(key)
        var next = buckets[hash and mask]
        var last = -1
        while (next != 0) {
            val index = next - 1
            val entry = entries[index]
            if (entry and mask.inv() == hash and mask.inv() && Objects.equals(key, keys[index]) &&
                (values == null || Objects.equals(value, values[index]))
            ) {
                if (last == -1) buckets[hash and mask] = entry and mask
                else entries[last] = (entries[last] and mask.inv()) or (entry and mask)
                return index
            }
            last = index
            next = entry and mask
        }
        return -1
    }
}
