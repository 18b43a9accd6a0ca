// Stand-in for androidx.lifecycle-viewmodel's CreationExtras: a map of extras.
package extrasbase

open class ExtrasBase(val kind: Int) {
    val values: MutableMap<Any?, Any?> = LinkedHashMap()
}
