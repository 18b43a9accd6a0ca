/*
 * Checks the coroutine bridge over listenable futures in both directions. A value set later
 * resumes the waiting coroutine, and a failed future rethrows its own cause. Cancelling the
 * coroutine cancels the future, and cancelling the future cancels the coroutine.
 */
package app.audio

import app.audio.FutureAwaiter.await
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.SettableFuture
import java.io.IOException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class FutureAwaiterTest {
    @Test
    fun resumesWithTheValueRethrowsTheCauseAndCancelsTheFuture() = runBlocking {
        val future = SettableFuture.create<String>()
        // UNDISPATCHED runs the block up to its suspension before set is called, so the resume
        // path is tested rather than an already completed future.
        val value = async(start = CoroutineStart.UNDISPATCHED) { future.await() }
        future.set("frame")
        assertEquals("frame", value.await())
        val failure = IOException()
        // The IOException itself is expected, not an ExecutionException around it.
        assertThrows(IOException::class.java) { runBlocking { Futures.immediateFailedFuture<String>(failure).await() } }
        val pending = SettableFuture.create<String>()
        // The coroutine is already suspended when cancel runs, so the future is cancelled through
        // the coroutine.
        launch(start = CoroutineStart.UNDISPATCHED) { pending.await() }.cancel()
        assertTrue(pending.isCancelled)
        val cancelledElsewhere = SettableFuture.create<String>()
        val waiter = async(start = CoroutineStart.UNDISPATCHED) { cancelledElsewhere.await() }
        cancelledElsewhere.cancel(false)
        // yield lets the waiter finish cancelling before its state is read.
        yield()
        assertTrue(waiter.isCancelled)
    }
}
