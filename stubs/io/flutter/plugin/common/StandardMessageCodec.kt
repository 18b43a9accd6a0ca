// Stand-in for the Flutter embedding's io.flutter.plugin.common.StandardMessageCodec: the
// standard binary encoding of null, booleans, numbers, strings, typed arrays, lists and maps.
package io.flutter.plugin.common

import app.stream.ExposedByteStream
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.StandardCharsets

open class StandardMessageCodec : MessageCodec<Any?> {
    override fun encodeMessage(message: Any?): ByteBuffer? {
        if (message == null) return null
        val stream = ExposedByteStream()
        writeValue(stream, message)
        val buffer = ByteBuffer.allocateDirect(stream.size())
        buffer.put(stream.getBuffer(), 0, stream.size())
        return buffer
    }

    override fun decodeMessage(message: ByteBuffer?): Any? {
        if (message == null) return null
        message.order(ByteOrder.nativeOrder())
        val value = readValue(message)
        require(!message.hasRemaining()) { "Message corrupted" }
        return value
    }

    protected open fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        when (value) {
            // Only a real null matches; Flutter's codec also writes NULL for values equal to null,
            // such as JSONObject.NULL, which reach the else branch and throw here.
            null -> stream.write(NULL.toInt())
            true -> stream.write(TRUE.toInt())
            false -> stream.write(FALSE.toInt())
            is Int, is Short, is Byte -> {
                stream.write(INT.toInt()); writeInt(stream, (value as Number).toInt())
            }
            is Long -> {
                stream.write(LONG.toInt()); writeLong(stream, value)
            }
            is Float, is Double -> {
                stream.write(DOUBLE.toInt()); writeAlignment(stream, 8)
                writeLong(stream, java.lang.Double.doubleToLongBits((value as Number).toDouble()))
            }
            is java.math.BigInteger -> {
                stream.write(BIGINT.toInt()); writeBytes(stream, value.toString(16).toByteArray())
            }
            is CharSequence -> {
                stream.write(STRING.toInt())
                writeBytes(stream, value.toString().toByteArray(StandardCharsets.UTF_8))
            }
            is ByteArray -> {
                stream.write(BYTE_ARRAY.toInt()); writeBytes(stream, value)
            }
            is IntArray -> {
                stream.write(INT_ARRAY.toInt()); writeSize(stream, value.size)
                writeAlignment(stream, 4); value.forEach { writeInt(stream, it) }
            }
            is LongArray -> {
                stream.write(LONG_ARRAY.toInt()); writeSize(stream, value.size)
                writeAlignment(stream, 8); value.forEach { writeLong(stream, it) }
            }
            is DoubleArray -> {
                stream.write(DOUBLE_ARRAY.toInt()); writeSize(stream, value.size)
                writeAlignment(stream, 8)
                value.forEach { writeLong(stream, java.lang.Double.doubleToLongBits(it)) }
            }
            is FloatArray -> {
                stream.write(FLOAT_ARRAY.toInt()); writeSize(stream, value.size)
                writeAlignment(stream, 4)
                value.forEach { writeInt(stream, java.lang.Float.floatToIntBits(it)) }
            }
            is Collection<*> -> {
                // Any Collection, a Set included, is encoded as a list; Flutter's codec accepts
                // only a List and throws for a Set.
                stream.write(LIST.toInt()); writeSize(stream, value.size)
                value.forEach { writeValue(stream, it) }
            }
            is Map<*, *> -> {
                stream.write(MAP.toInt()); writeSize(stream, value.size)
                value.forEach { (k, v) -> writeValue(stream, k); writeValue(stream, v) }
            }
            else -> throw IllegalArgumentException(
                "Unsupported value: '$value' of type '${value.javaClass}'"
            )
        }
    }

    internal fun write(stream: ByteArrayOutputStream, value: Any?) = writeValue(stream, value)

    internal fun read(buffer: ByteBuffer): Any? = readValue(buffer)

    protected fun readValue(buffer: ByteBuffer): Any? {
        require(buffer.hasRemaining()) { "Message corrupted" }
        return readValueOfType(buffer.get(), buffer)
    }

    protected open fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? = when (type) {
        NULL -> null
        TRUE -> true
        FALSE -> false
        INT -> buffer.getInt()
        LONG -> buffer.getLong()
        BIGINT -> java.math.BigInteger(String(readBytes(buffer), StandardCharsets.UTF_8), 16)
        DOUBLE -> { readAlignment(buffer, 8); buffer.getDouble() }
        STRING -> String(readBytes(buffer), StandardCharsets.UTF_8)
        BYTE_ARRAY -> readBytes(buffer)
        INT_ARRAY -> {
            val n = readSize(buffer); readAlignment(buffer, 4); IntArray(n) { buffer.getInt() }
        }
        LONG_ARRAY -> {
            val n = readSize(buffer); readAlignment(buffer, 8); LongArray(n) { buffer.getLong() }
        }
        DOUBLE_ARRAY -> {
            val n = readSize(buffer); readAlignment(buffer, 8); DoubleArray(n) { buffer.getDouble() }
        }
        FLOAT_ARRAY -> {
            val n = readSize(buffer); readAlignment(buffer, 4); FloatArray(n) { buffer.getFloat() }
        }
        LIST -> {
            val n = readSize(buffer); ArrayList<Any?>(n).apply { repeat(n) { add(readValue(buffer)) } }
        }
        MAP -> {
            val n = readSize(buffer)
            HashMap<Any?, Any?>().apply { repeat(n) { put(readValue(buffer), readValue(buffer)) } }
        }
        else -> throw IllegalArgumentException("Message corrupted")
    }

    companion object {
        @JvmField val INSTANCE = StandardMessageCodec()
        private const val NULL: Byte = 0
        private const val TRUE: Byte = 1
        private const val FALSE: Byte = 2
        private const val INT: Byte = 3
        private const val LONG: Byte = 4
        private const val BIGINT: Byte = 5
        private const val DOUBLE: Byte = 6
        private const val STRING: Byte = 7
        private const val BYTE_ARRAY: Byte = 8
        private const val INT_ARRAY: Byte = 9
        private const val LONG_ARRAY: Byte = 10
        private const val DOUBLE_ARRAY: Byte = 11
        private const val LIST: Byte = 12
        private const val MAP: Byte = 13
        private const val FLOAT_ARRAY: Byte = 14
        private val LITTLE_ENDIAN = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN

        @JvmStatic
        protected fun writeSize(stream: ByteArrayOutputStream, value: Int) {
            when {
                value < 254 -> stream.write(value)
                value <= 0xffff -> { stream.write(254); writeChar(stream, value) }
                else -> { stream.write(255); writeInt(stream, value) }
            }
        }

        @JvmStatic
        protected fun writeChar(stream: ByteArrayOutputStream, value: Int) {
            if (LITTLE_ENDIAN) {
                stream.write(value); stream.write(value ushr 8)
            } else {
                stream.write(value ushr 8); stream.write(value)
            }
        }

        @JvmStatic
        protected fun writeInt(stream: ByteArrayOutputStream, value: Int) {
            val bytes = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(value).array()
            stream.write(bytes, 0, 4)
        }

        @JvmStatic
        protected fun writeLong(stream: ByteArrayOutputStream, value: Long) {
            val bytes = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder()).putLong(value).array()
            stream.write(bytes, 0, 8)
        }

        @JvmStatic
        protected fun writeBytes(stream: ByteArrayOutputStream, bytes: ByteArray) {
            writeSize(stream, bytes.size)
            stream.write(bytes, 0, bytes.size)
        }

        @JvmStatic
        protected fun writeAlignment(stream: ByteArrayOutputStream, alignment: Int) {
            val mod = stream.size() % alignment
            if (mod != 0) repeat(alignment - mod) { stream.write(0) }
        }

        @JvmStatic
        protected fun readSize(buffer: ByteBuffer): Int {
            require(buffer.hasRemaining()) { "Message corrupted" }
            return when (val value = buffer.get().toInt() and 0xff) {
                254 -> buffer.getChar().code
                255 -> buffer.getInt()
                else -> value
            }
        }

        @JvmStatic
        protected fun readBytes(buffer: ByteBuffer): ByteArray {
            val bytes = ByteArray(readSize(buffer))
            buffer.get(bytes)
            return bytes
        }

        @JvmStatic
        protected fun readAlignment(buffer: ByteBuffer, alignment: Int) {
            val mod = buffer.position() % alignment
            if (mod != 0) buffer.position(buffer.position() + alignment - mod)
        }
    }
}
