// Stand-in for an R8 string-concatenation outline (as found in datastore's shaded protobuf):
// prefix + number + suffix; and a hash outline, D: (hash + value) * multiplier.
package androidx.datastore.preferences.protobuf

object f {
    @JvmStatic
    fun h(number: Int, prefix: String, suffix: String): String = prefix + number + suffix

    @JvmStatic
    fun D(value: Int, hash: Int, multiplier: Int): Int = (hash + value) * multiplier
}
