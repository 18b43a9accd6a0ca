// Stand-in for Tink's primitive constructor (R8-renamed), over JCE (no keystore): a
// makes the MAC for the key bytes and algorithm; a bad key or algorithm throws.
package A6

import java.security.GeneralSecurityException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class F_2 {
    @Throws(GeneralSecurityException::class)
    fun a(key: Any?, algorithm: Any?): Any =
        Mac.getInstance(algorithm as String).apply { init(SecretKeySpec(key as ByteArray, algorithm)) }
}
