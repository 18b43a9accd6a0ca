// Stand-in for androidx.collection's ArrayMap.
package collection

/**
 * Iterates in insertion order, where androidx ArrayMap iterates in key hash order.
 */
class CompactMap<K, V>(capacity: Int) : LinkedHashMap<K, V>(capacity)
