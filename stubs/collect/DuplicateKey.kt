// Stand-in for Guava's ImmutableMap.Builder.DuplicateKey.
package collect

class DuplicateKey(private val key: Any?, private val value1: Any?, private val value2: Any?) {
    fun exception(): IllegalArgumentException =
        IllegalArgumentException("Multiple entries with same key: " + key + "=" + value1 + " and " + key + "=" + value2)
}
