// Stand-in for firebase-encoders' FieldDescriptor builder under a second vendored name; the same as
// unnamed.EncoderRegistry (attach is its forType).
package app.encoding

object EncoderRegistry {
    @JvmStatic
    fun attach(type: Class<*>, property: Any) = unnamed.EncoderRegistry.forType(type, property)

    @JvmStatic
    fun register(properties: Any) = unnamed.EncoderRegistry.register(properties)
}
