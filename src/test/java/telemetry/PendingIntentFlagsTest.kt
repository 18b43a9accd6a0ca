package telemetry

import android.app.PendingIntent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PendingIntentFlagsTest {
    @Test
    fun mutableFlagFromApi31() {
        assertEquals(PendingIntent.FLAG_MUTABLE, PendingIntentFlags.MUTABLE_FLAG)
    }
}
