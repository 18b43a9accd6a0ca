package app.stream

import java.io.ByteArrayOutputStream

class ExposedByteStream : ByteArrayOutputStream {
    constructor() : super()
    constructor(size: Int) : super(size)

    // Internal buffer without a copy, returned unchecked
    fun rawBuffer(): ByteArray? = buf

    /**
     * Returns the backing array itself, without a copy; bytes past size() are unused capacity.
     */
    fun getBuffer(): ByteArray = buf
}
