package telemetry

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class TelemetryFeaturesTest {
    @Test
    fun arraysHoldTheSameFeatures() {
        assertArrayEquals(arrayOf(TelemetryFeatures.CLIENT_TELEMETRY, TelemetryFeatures.CLIENT_NOTIFICATION_TELEMETRY), TelemetryFeatures.CLIENT_FEATURES)
        assertEquals("moduleinstall" to 7L, TelemetryFeatures.MODULE_INSTALL_FEATURES.single().let { it.name to it.version })
    }
}
