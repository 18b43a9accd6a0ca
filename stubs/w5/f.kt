// Stand-in for Firebase Messaging's RPC features (R8-renamed): a is the feature the token RPC needs.
package w5

object f {
    @JvmField
    val a = x5.d_2("token_rpc", 1L)
}
