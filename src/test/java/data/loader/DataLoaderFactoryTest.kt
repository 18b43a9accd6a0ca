/*
 * Checks DataLoaderFactory by its constructor number. Number 0 rewinds a ByteBuffer, number 1
 * hands back the same object and has no data class, and number 2 rewinds a ParcelFileDescriptor.
 */
package data.loader

import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileInputStream
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataLoaderFactoryTest {
    @Test
    fun rewindersGiveTheDataBackFromItsStart() {
        // Position 2 shows that rewinding goes back to 0.
        val buffer = ByteBuffer.wrap(byteArrayOf(1, 2, 3)).position(2)
        assertEquals(ByteBuffer::class.java, DataLoaderFactory(0).dataClass)
        assertEquals(0, (DataLoaderFactory(0).build(buffer).rewindAndGet() as ByteBuffer).position())
        assertSame(buffer, DataLoaderFactory(1).build(buffer).rewindAndGet())
        assertThrows(UnsupportedOperationException::class.java) { DataLoaderFactory(1).dataClass }
        val file = File.createTempFile("rewind", null).apply { writeBytes(byteArrayOf(9, 8)); deleteOnExit() }
        val descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        // Reading one byte moves the file offset, so reading 9 afterwards shows the rewound
        // descriptor starts again at the first byte.
        FileInputStream(descriptor.fileDescriptor).read()
        val rewound = DataLoaderFactory(2).build(descriptor).rewindAndGet() as ParcelFileDescriptor
        assertEquals(9, FileInputStream(rewound.fileDescriptor).read())
        assertEquals(ParcelFileDescriptor::class.java, DataLoaderFactory(2).dataClass)
    }
}
