package app.audio

import app.clip.ClipSource
import app.tuple.TupleSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class AudioClipSpecTest {
    @Test
    fun typedFromItsSource() {
        val envelope = FloatTuple(TupleSource(0f, 0.5f, 1f, null, 0.2f))
        val spec = AudioClipSpec(ClipSource("intro", "file:/a.m4a", 0f, 1f, 1500L, envelope))
        assertEquals("intro", spec.label)
        assertEquals(1500L, spec.duration)
        assertEquals(0.5f, spec.envelope.secondValue)
        assertNull(spec.envelope.fourthValue)
    }
}
