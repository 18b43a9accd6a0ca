package app.audio

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class LoggingOptionsTest {
    @Test
    fun valueSemantics() {
        val options = LoggingOptions("barcode", 3)
        assertEquals(LoggingOptions("barcode", 3), options)
        assertEquals(LoggingOptions("barcode", 3).hashCode(), options.hashCode())
        assertNotEquals(LoggingOptions("barcode", 4), options)
        assertEquals("MLKitLoggingOptions{libraryName=barcode, enableFirelog=true, firelogEventType=3}", options.toString())
    }
}
