// Stand-in for firebase-encoders' EncoderConfig: where object encoders are registered.
package encoders

interface EncoderConfig {
    fun registerEncoder(type: Class<*>, encoder: ObjectEncoder)
}
