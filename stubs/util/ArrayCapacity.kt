// Stand-in for Guava's array growth rule (the same as CollectionCapacity's).
package util

import collect.CollectionCapacity

object ArrayCapacity {
    @JvmStatic
    fun grow(oldCapacity: Int, minCapacity: Int): Int = CollectionCapacity.expandedCapacity(oldCapacity, minCapacity)
}
