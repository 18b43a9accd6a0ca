// Stand-in for Guava's RegularImmutableMap: the map of the first size key/value pairs of an
// alternating array, in order. A repeated key keeps its last value and is recorded in the
// builder's state as a DuplicateKey.
package collect

import camera.session.ComponentHolder

class RegularImmutableMap private constructor(private val map: Map<Any?, Any?>) : ImmutableMapBase() {
    override val entries: Set<Map.Entry<Any?, Any?>> get() = map.entries

    companion object {
        @JvmStatic
        fun create(size: Int, alternatingKeysAndValues: Array<Any?>, builder: ComponentHolder?): RegularImmutableMap {
            val map = LinkedHashMap<Any?, Any?>()
            for (i in 0 until size) {
                val key = alternatingKeysAndValues[2 * i]
                val value = alternatingKeysAndValues[2 * i + 1]
                val old = map.put(key, value)
                // With no builder, a repeated key just keeps its last value, where Guava's
                // RegularImmutableMap.create throws the DuplicateKey's IllegalArgumentException.
                if (old != null && builder != null && builder.state == null) builder.state = DuplicateKey(key, old, value)
            }
            return RegularImmutableMap(java.util.Collections.unmodifiableMap(map))
        }
    }
}
