// Stand-in for firebase-encoders-json's JsonDataEncoderBuilder.
package json

import common.FallbackEncoder
import encoders.EncoderConfig
import encoders.ObjectEncoder

class JsonEncoderBuilder : EncoderConfig {
    @JvmField val objectEncoders = HashMap<Class<*>, ObjectEncoder>()
    @JvmField val valueEncoders = HashMap<Class<*>, ObjectEncoder>()
    @JvmField val fallbackEncoder = FallbackEncoder()
    @JvmField var ignoreNullValues = false

    /**
     * Leaves any value encoder of the type in place; the library also removes the type from
     * valueEncoders.
     */
    override fun registerEncoder(type: Class<*>, encoder: ObjectEncoder) {
        objectEncoders[type] = encoder
    }
}
