package app.media

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class PlaybackPositionTest {
    @Test
    fun comparesAndPrintsThroughItsListForm() {
        assertEquals(listOf(5L, 9L), PlaybackPosition(5, 9).toList())
        assertEquals(PlaybackPosition(5, 9).hashCode(), PlaybackPosition(5, 9).hashCode())
        assertEquals(PlaybackPosition(5, 9), PlaybackPosition(5, 9))
        assertNotEquals(PlaybackPosition(5, 9), PlaybackPosition(9, 5))
        assertEquals("PlaybackState(playPosition=5, bufferPosition=9)", PlaybackPosition(5, 9).toString())
    }
}
