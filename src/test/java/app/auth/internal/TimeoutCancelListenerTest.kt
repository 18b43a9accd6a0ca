/*
 * Checks that TimeoutCancelListener, built over a CancelHolder around a DelayedTask, lets a
 * pending callback run when given false. When given true, the callback the handler still holds
 * never runs.
 */
package app.auth.internal

import android.os.Handler
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TimeoutCancelListenerTest {
    @Test
    fun goingToTheBackgroundCancelsThePendingRefresh() {
        var runs = 0
        val handler = Handler(Looper.getMainLooper())
        val task = DelayedTask(handler) { runs++ }
        val listener = TimeoutCancelListener(CancelHolder(task))
        // The callback is posted by hand so the listener finds it pending on the main looper.
        handler.postDelayed(task.callback, 1000)
        listener.a(false)
        // Idling two seconds passes the 1000 ms delay, so any callback still posted would run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(1, runs)
        handler.postDelayed(task.callback, 1000)
        listener.a(true)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The count stays 1, so the second posting never ran.
        assertEquals(1, runs)
    }
}
