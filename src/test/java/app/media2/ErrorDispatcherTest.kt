/*
 * Checks that ErrorDispatcher maps each scanner start exception to its own error code, with any
 * other exception falling back to GENERIC. Each code is wrapped as MOBILE_SCANNER_<name>_ERROR.
 */
package app.media2

import app.camera3.AlreadyStartedException
import app.camera3.DecodeException
import app.camera3.NoCameraException
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Test

class ErrorDispatcherTest {
    @Test
    fun scannerStartErrorsMapToTheirCodes() {
        val codes = ArrayList<String>()
        val result = object : MethodChannel.Result {
            override fun success(result: Any?) {}
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { codes.add(errorCode) }
            override fun notImplemented() {}
        }
        // The plain RuntimeException is the catch-all case.
        listOf(AlreadyStartedException(), DecodeException(), NoCameraException(), RuntimeException())
            .forEach { ErrorDispatcher(it, result).run() }
        assertEquals(
            listOf("ALREADY_STARTED", "CAMERA", "NO_CAMERA", "GENERIC").map { "MOBILE_SCANNER_${it}_ERROR" },
            codes,
        )
    }
}
