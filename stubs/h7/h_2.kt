// Stand-in for Firebase Messaging's RequestDeduplicator (R8-renamed): b holds the pending request of
// each key.
package h7

class h_2 {
    @JvmField
    val b = s0.e_2()
}
