// Stand-in for Play services' TaskApiCall.Builder (R8-renamed): c() starts one; d the features, c the
// remote call, b the method key; b() builds the call.
package Q7

class d_2 private constructor() {
    @JvmField
    var d: Array<x5.d_2>? = null

    @JvmField
    var c: R3.b_2? = null

    @JvmField
    var b = 0

    /**
     * A missing c throws NullPointerException here, where Play services' builder throws
     * IllegalArgumentException.
     */
    fun b(): Call = Call(d, c!!, b)

    class Call(@JvmField val features: Array<x5.d_2>?, @JvmField val remoteCall: R3.b_2, @JvmField val methodKey: Int)

    companion object {
        @JvmStatic
        fun c() = d_2()
    }
}
