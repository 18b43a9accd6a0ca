// Stand-in for firebase-encoders' ProtobufEncoder.Builder.
package common

import encoders.EncoderConfig
import encoders.ObjectEncoder

class ProtoEncoderBuilder(kind: Int) : EncoderConfig {
    @JvmField val objectEncoders = HashMap<Class<*>, ObjectEncoder>()
    @JvmField val valueEncoders = HashMap<Class<*>, ObjectEncoder>()
    @JvmField val fallbackEncoder = FallbackEncoder()

    override fun registerEncoder(type: Class<*>, encoder: ObjectEncoder) {
        // firebase-encoders also removes type from valueEncoders.
        objectEncoders[type] = encoder
    }
}
