// Stand-in for the Facebook SDK's ModelManager (R8-renamed), over the on-device model server: a is its
// instance, b whether it is on; b() would fetch the models, and there is no server here, so it fetches none.
package A4

class b_2 {
    fun b() {}

    companion object {
        @JvmField val a = b_2()
        @JvmField var b = false
    }
}
