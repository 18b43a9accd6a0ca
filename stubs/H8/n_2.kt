// Stand-in for an unidentified frame-processor owner (R8-renamed): a marks a request as pending.
package H8

class n_2 {
    @JvmField
    var a = false
}
