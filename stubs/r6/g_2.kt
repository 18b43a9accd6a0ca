// Stand-in for Tink's key (R8-renamed): a gives the key bytes.
package r6

class g_2(private val keyBytes: ByteArray) {
    fun a(): Any = keyBytes
}
