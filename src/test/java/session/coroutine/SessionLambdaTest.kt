/*
 * Checks that a SessionLambda passes the very Session it is invoked with to its block.
 */
package session.coroutine

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertSame
import org.junit.Test
import storage.Session

class SessionLambdaTest {
    @Test
    fun runsTheBlockOnTheSessionItIsCalledWith() {
        var seen: Any? = null
        @Suppress("UNCHECKED_CAST")
        val edit = SessionLambda({ session: Any? -> seen = session }, null) as suspend (Session) -> Unit
        val session = Session()
        runBlocking { edit(session) }
        assertSame(session, seen)
    }
}
