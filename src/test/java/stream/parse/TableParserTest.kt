/*
 * Builds small tables byte by byte and checks TableParser's two kinds. Kind 0 reads an application
 * information table into one entry holding a control code and a URL joined from two descriptors,
 * or null when a descriptor is missing or the table is wrong. Kind 1 reads an event message into a
 * MessageEntry.
 */
package stream.parse

import decode.DecoderInput
import java.nio.ByteBuffer
import message.MessageEntry
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TableParserTest {
    /**
     * Strings add their UTF-8 bytes, and ints add their low byte.
     */
    private fun bytes(vararg parts: Any) = parts.flatMap { part ->
        if (part is String) part.toByteArray().toList() else listOf((part as Int).toByte())
    }.toByteArray()

    /** An application information table with one application whose descriptors are given. */
    private fun ait(vararg descriptors: Any): ByteArray {
        val loop = bytes(*descriptors)
        // Each length byte comes from the sizes built so far, so the nesting stays consistent; a
        // length above 255 would be cut to its low byte.
        val app = bytes(0, 0, 0, 1, 0, 2, 1, 0xF0, loop.size) + loop
        val body = bytes(0, 0x10, 0xC1, 0, 0, 0xF0, 0, 0xF0, app.size) + app + bytes(0, 0, 0, 0)
        return bytes(0x74, 0xF0, body.size) + body
    }

    private fun parse(kind: Int, data: ByteArray) = TableParser(kind).decode(DecoderInput(), ByteBuffer.wrap(data))

    @Test
    fun applicationTableGivesTheControlCodeAndTheJoinedUrl() {
        val transport = arrayOf(2, 14, 0, 3, 0, 9, "http://a/", 0)
        val entries = parse(0, ait(*transport, 21, 8, "app.html"))!!.entries
        assertEquals("Ait(controlCode=1,url=http://a/app.html)", entries.single().toString())
        assertNull(parse(0, ait(*transport)))
        assertNull(parse(0, bytes(0x75) + ait(21, 8, "app.html").copyOfRange(1, 30)))
    }

    @Test
    fun eventMessageReadsTwoStringsTwoIntsAndThePayload() {
        val entry = parse(1, bytes("urn:x", 0, "1", 0, 0, 0, 0x0B, 0xB8, 0, 0, 0, 5, 7, 8))!!.entries.single() as MessageEntry
        assertEquals(listOf("urn:x", "1", 3000L, 5L), listOf(entry.schemeIdUri, entry.value, entry.durationMs, entry.id))
        assertArrayEquals(bytes(7, 8), entry.messageData)
    }
}
