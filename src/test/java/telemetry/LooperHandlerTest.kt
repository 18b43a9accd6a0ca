package telemetry

import android.os.Handler
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LooperHandlerTest {
    @Test
    fun runsPostsAndMessagesOnItsLooper() {
        val ran = mutableListOf<Any>()
        LooperHandler(Looper.getMainLooper(), 2).post { ran += Thread.currentThread() }
        LooperHandler(Looper.getMainLooper(), Handler.Callback { ran += it.what; true }).sendEmptyMessage(7)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Looper.getMainLooper().thread, 7), ran)
    }
}
