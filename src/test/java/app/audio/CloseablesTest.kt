/*
 * A close failure is added as suppressed to a given cause, and is thrown when the cause is null.
 */
package app.audio

import java.io.Closeable
import java.io.IOException
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class CloseablesTest {
    @Test
    fun closeFailureIsAddedToTheCauseOrThrownWithout() {
        val failure = IOException()
        val closeable = Closeable { throw failure }
        val cause = IllegalStateException()
        // This call does not throw, because the failure is attached to cause instead.
        Closeables.closeFinally(closeable, cause)
        assertSame(failure, cause.suppressed.single())
        assertSame(failure, assertThrows(IOException::class.java) { Closeables.closeFinally(closeable, null) })
    }
}
