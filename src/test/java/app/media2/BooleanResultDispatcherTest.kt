/*
 * Checks that BooleanResultDispatcher, when run, answers the result's success with the flag it
 * holds: true for the first dispatcher and false for the second. Error and notImplemented are left
 * empty because only success is expected.
 */
package app.media2

import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Test

class BooleanResultDispatcherTest {
    @Test
    fun eachKindAnswersItsFlag() {
        val values = ArrayList<Any?>()
        val result = object : MethodChannel.Result {
            override fun success(result: Any?) { values.add(result) }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
            override fun notImplemented() {}
        }
        BooleanResultDispatcher(result, true, 0).run()
        BooleanResultDispatcher(result, false, 1).run()
        assertEquals(listOf(true, false), values)
    }
}
