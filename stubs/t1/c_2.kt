// Stand-in for an unidentified library's options value (obfuscated): the options map (a); b is the
// empty one. Equal when the maps are.
package t1

data class c_2(@JvmField val a: Map<String, *>) {
    companion object {
        @JvmField
        val b = c_2(emptyMap<String, Any?>())
    }
}
