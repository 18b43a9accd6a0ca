// Stand-in for firebase-encoders' default fallback encoder: rejects a type that has no encoder.
package common

import encoders.Encoder
import encoders.EncodingException

class FallbackEncoder : Encoder {
    override fun encode(value: Any, context: Encoder.Context) {
        throw EncodingException("Couldn't find encoder for type " + value.javaClass.canonicalName)
    }
}
