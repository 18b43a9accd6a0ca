// Stand-in for firebase-encoders' Encoder: writes a value's fields to a context.
package encoders

import java.io.IOException

interface Encoder {
    @Throws(IOException::class)
    fun encode(value: Any, context: Context)

    /** Where an encoder writes fields: by name in JSON, by tag in protobuf. */
    interface Context {
        @Throws(IOException::class)
        fun add(name: String, tag: Int, value: Any?): Context
    }
}
