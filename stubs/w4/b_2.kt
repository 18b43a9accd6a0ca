// Stand-in for the Facebook SDK's ProtectedModeManager (R8-renamed): a is its instance, b whether it is
// on, c the standard parameters.
package w4

class b_2 {
    companion object {
        @JvmField val a = b_2()
        @JvmField var b = false
        @JvmField var c: Set<String>? = null
    }
}
