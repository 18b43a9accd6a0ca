/*
 * Shows that getUninterruptibly keeps waiting after the caller is interrupted, returns the value,
 * and sets the interrupt flag again.
 */
package app.audio

import java.util.concurrent.CompletableFuture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class FutureUtilsTest {
    @Test
    fun waitsThroughAnInterruptAndRestoresTheFlag() {
        val future = CompletableFuture<String>()
        Thread { Thread.sleep(100); future.complete("done") }.start()
        Thread.currentThread().interrupt()
        assertEquals("done", FutureUtils.getUninterruptibly(future))
        // Thread.interrupted also clears the flag, so it cannot leak into later tests on this
        // thread.
        assertTrue(Thread.interrupted())
    }
}
