package app.media

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class PlatformVideoViewCreationParamsTest {
    @Test
    fun comparesByPlayerId() {
        assertEquals(PlatformVideoViewCreationParams(3), PlatformVideoViewCreationParams(3))
        assertEquals(listOf(3L).hashCode(), PlatformVideoViewCreationParams(3).hashCode())
        assertNotEquals(PlatformVideoViewCreationParams(3), PlatformVideoViewCreationParams(4))
    }
}
