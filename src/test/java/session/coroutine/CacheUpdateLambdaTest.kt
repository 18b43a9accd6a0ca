/*
 * Checks that a CacheUpdateLambda, run as a suspend function on a Session, stores 42 under its
 * CacheStore key.
 */
package session.coroutine

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import storage.CacheStore
import storage.Session

class CacheUpdateLambdaTest {
    @Test
    fun storesTheExpiryUnderTheKey() {
        val key = CacheStore("expiry")
        @Suppress("UNCHECKED_CAST")
        val edit = CacheUpdateLambda(key, 42L, null) as suspend (Session) -> Unit
        val session = Session()
        runBlocking { edit(session) }
        assertEquals(42L, session[key])
    }
}
