/*
 * Writes an AudioEditorBundle to a Parcel, reads it back and checks its strings, its nulls and its
 * arrays of nested objects.
 */
package app.audio

import android.os.Parcel
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AudioEditorBundleTest {
    @Test
    fun writtenAndReadBack() {
        val bundle = AudioEditorBundle(
            ProfileInfo("Ann", null, "u", "i", "s", "t", "n"), "Org", null,
            arrayOf(ErrorInfo(2, "555")), arrayOf(LabeledAudioMarker(1, "a@b", "subj", "body")),
            arrayOf("http://x"), arrayOf(MarkerInfo(3, arrayOf("l1", "l2")))
        )
        val parcel = Parcel.obtain()
        bundle.writeToParcel(parcel, 0)
        // An int is written after the bundle, so reading 77 back shows that createFromParcel
        // consumed exactly the bundle's bytes.
        parcel.writeInt(77)
        // Rewinds the parcel so that reading starts at the bundle.
        parcel.setDataPosition(0)
        val read = AudioEditorBundle.CREATOR.createFromParcel(parcel)
        assertEquals(77, parcel.readInt())
        assertEquals("Ann", read.header.label)
        // The header's null second value must come back as null, not as an empty string.
        assertNull(read.header.subtitle)
        assertEquals("n", read.header.notes)
        assertEquals("Org", read.title)
        assertNull(read.subtitle)
        assertEquals(2, read.segments[0].code)
        assertEquals("555", read.segments[0].message)
        assertEquals(1, read.markers[0].index)
        // The marker's fourth value, "body", comes back as its mimeType.
        assertEquals("body", read.markers[0].mimeType)
        assertArrayEquals(arrayOf("http://x"), read.tags)
        assertArrayEquals(arrayOf("l1", "l2"), read.extras[0].lines)
    }
}
