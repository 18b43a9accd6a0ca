// Stand-in for firebase-encoders-json's JsonValueObjectEncoderContext: writes objects through their encoders
// as JSON objects.
package json

import android.util.JsonWriter
import encoders.Encoder
import java.io.Writer

class JsonValueWriter(
    writer: Writer,
    private val objectEncoders: Map<Class<*>, Encoder>,
    private val valueEncoders: Map<Class<*>, Encoder>,
    private val fallbackEncoder: Encoder,
    private val ignoreNullValues: Boolean,
) : Encoder.Context {
    @JvmField
    val output = JsonWriter(writer)

    fun add(value: Any): JsonValueWriter {
        write(value)
        return this
    }

    override fun add(name: String, tag: Int, value: Any?): Encoder.Context {
        if (value == null && ignoreNullValues) return this
        output.name(name)
        write(value)
        return this
    }

    private fun write(value: Any?) {
        when (value) {
            null -> output.nullValue()
            is Boolean -> output.value(value)
            is Number -> output.value(value)
            is String -> output.value(value)
            else -> {
                // Unlike the library, this stub wraps value-encoded types, collections, arrays and
                // maps in a JSON object too, instead of writing them as plain values or arrays.
                output.beginObject()
                (objectEncoders[value.javaClass] ?: valueEncoders[value.javaClass] ?: fallbackEncoder).encode(value, this)
                output.endObject()
            }
        }
    }

    fun close() {
        output.flush()
    }
}
