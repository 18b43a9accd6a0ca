// Stand-in for a Facebook SDK manager (R8-renamed): a is its instance, h whether its work was
// scheduled.
package o4

class d_2 {
    companion object {
        @JvmField
        val a = d_2()

        @JvmField
        var h = false
    }
}
