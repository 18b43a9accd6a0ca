// Stand-in for firebase-messaging's ProtoEncoderDoNotUse (R8-renamed): a is its protobuf encoder, whose w
// writes a MessagingClientEventExtension (field 1: the client event) to a stream.
package h7

import common.FallbackEncoder
import common.ProtoOutputEncoder
import encoders.Encoder
import encoders.ObjectEncoder
import java.io.IOException
import java.io.OutputStream

class s_2 private constructor() {
    private val objectEncoders = hashMapOf<Any?, Any?>(
        i7.e_2::class.java to ObjectEncoder { value, context -> context.add("messagingClientEvent", 1, (value as i7.e_2).a) }
    )

    @Throws(IOException::class)
    fun w(out: OutputStream, value: Any) {
        val encoder = (objectEncoders[value.javaClass] ?: FallbackEncoder()) as Encoder
        encoder.encode(value, ProtoOutputEncoder(out, objectEncoders, HashMap(), FallbackEncoder()))
    }

    companion object {
        @JvmField
        val a = s_2()
    }
}
