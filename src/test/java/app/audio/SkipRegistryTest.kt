/*
 * Confirms that first touching SkipRegistry.INSTANCE appends fields to EncoderRegistry with tags
 * 1, 2, 4, 5 and 6, in that order.
 */
package app.audio

import org.junit.Assert.assertEquals
import org.junit.Test
import unnamed.EncoderRegistry

class SkipRegistryTest {
    @Test
    fun loadingTheEncoderRegistersItsFields() {
        // The count taken first separates the fields this load adds from those already registered.
        val before = EncoderRegistry.fields.size
        SkipRegistry.INSTANCE
        val tags = EncoderRegistry.fields.drop(before).map { (it[EventType::class.java] as EventDescriptor).tag }
        assertEquals(listOf(1, 2, 4, 5, 6), tags)
    }
}
