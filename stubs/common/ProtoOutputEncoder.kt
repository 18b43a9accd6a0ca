// Stand-in for firebase-encoders' ProtobufDataEncoderContext: writes fields as protobuf (varints for
// booleans and numbers, length-delimited strings and nested objects); nulls are skipped.
package common

import encoders.Encoder
import java.io.ByteArrayOutputStream
import java.io.OutputStream

class ProtoOutputEncoder(
    private val out: OutputStream,
    private val objectEncoders: HashMap<Any?, Any?>,
    private val valueEncoders: HashMap<Any?, Any?>,
    private val fallbackEncoder: FallbackEncoder,
) : Encoder.Context {
    override fun add(name: String, tag: Int, value: Any?): Encoder.Context {
        // Zero numbers, false and empty strings are written here; firebase-encoders' protobuf
        // context skips such default values.
        when (value) {
            null -> {}
            is Boolean -> { varint(tag.toLong() shl 3); varint(if (value) 1 else 0) }
            is Int, is Long -> { varint(tag.toLong() shl 3); varint((value as Number).toLong()) }
            else -> {
                val bytes = if (value is String) value.toByteArray() else ByteArrayOutputStream().also {
                    val encoder = (objectEncoders[value.javaClass] ?: valueEncoders[value.javaClass] ?: fallbackEncoder) as Encoder
                    encoder.encode(value, ProtoOutputEncoder(it, objectEncoders, valueEncoders, fallbackEncoder))
                }.toByteArray()
                varint((tag.toLong() shl 3) or 2)
                varint(bytes.size.toLong())
                out.write(bytes)
            }
        }
        return this
    }

    private fun varint(v: Long) {
        var rest = v
        while (rest and 0x7FL.inv() != 0L) {
            out.write(((rest and 0x7F) or 0x80).toInt())
            rest = rest ushr 7
        }
        out.write(rest.toInt())
    }
}
