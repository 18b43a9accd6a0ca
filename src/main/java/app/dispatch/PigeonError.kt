/*
 * Passes errorMessage on as the Throwable message, so getMessage returns the same text.
 */
package app.dispatch

/** The camera plugin's pigeon error: thrown by a host handler, sent to Dart as [code, message, details]. */
class PigeonError(val code: String, val errorMessage: String?, val details: Any?) : Throwable(errorMessage)

typealias ApiError = PigeonError
