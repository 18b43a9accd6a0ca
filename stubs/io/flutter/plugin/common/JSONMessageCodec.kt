// Stand-in for the Flutter embedding's io.flutter.plugin.common.JSONMessageCodec: JSON in UTF-8.
package io.flutter.plugin.common

import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import java.nio.ByteBuffer

class JSONMessageCodec private constructor() : MessageCodec<Any> {
    override fun encodeMessage(message: Any?): ByteBuffer? {
        if (message == null) return null
        val wrapped = JSONObject.wrap(message)
        val text = if (wrapped is String) JSONObject.quote(wrapped) else wrapped.toString()
        val bytes = text.toByteArray(Charsets.UTF_8)
        return ByteBuffer.allocateDirect(bytes.size).put(bytes)
    }

    override fun decodeMessage(message: ByteBuffer?): Any? {
        if (message == null) return null
        val bytes = ByteArray(message.remaining())
        message.get(bytes)
        return try {
            // Text after the first JSON value is ignored; Flutter's codec rejects it as invalid
            // JSON.
            JSONTokener(String(bytes, Charsets.UTF_8)).nextValue()
        } catch (e: JSONException) {
            throw IllegalArgumentException("Invalid JSON", e)
        }
    }

    companion object {
        @JvmField
        val INSTANCE = JSONMessageCodec()
    }
}
