package app.dispatch

import org.junit.Assert.*
import org.junit.Test

class CallbackResultTest {
    @Test
    fun wrapsAResultAndHandsValuesToCallbacks() {
        val error = RuntimeException("x")
        val failed = CallbackResult(Result.failure(error))
        assertTrue(failed.isFailure)
        assertSame(error, failed.error)
        assertNull(failed.successValue)
        val got = ArrayList<Result<Any?>>()
        val callback: (Result<Any?>) -> Unit = { got.add(it) }
        CallbackResult.success(5, callback)
        CallbackResult.failure(error, callback)
        assertEquals(listOf(Result.success(5), Result.failure<Any?>(error)), got)
    }
}
