package app.stream

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertSame
import org.junit.Test

class ExposedByteStreamTest {
    @Test
    fun exposesTheBackingArrayWithoutACopy() {
        val stream = ExposedByteStream(4)
        stream.write(byteArrayOf(1, 2))
        val buffer = stream.getBuffer()
        assertSame(buffer, stream.rawBuffer())
        assertArrayEquals(byteArrayOf(1, 2, 0, 0), buffer)
        buffer[0] = 9
        assertArrayEquals(byteArrayOf(9, 2), stream.toByteArray())
    }
}
