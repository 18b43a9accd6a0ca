// Stand-in for the Facebook SDK's GpsAraTriggersManager (R8-renamed): c whether it is on, d its logger,
// e the server's trigger registration URL.
package s4

object e_2 {
    @JvmField var c = false
    @JvmField var d: r4.a_2? = null
    @JvmField var e: String? = null
}
