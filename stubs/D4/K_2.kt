// Stand-in for the Facebook SDK's GetTokenClient (R8-renamed): c is its completed listener.
package D4

class K_2 {
    @JvmField
    var c: Any? = null
}
