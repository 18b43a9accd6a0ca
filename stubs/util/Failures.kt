// Stand-in for kotlin-stdlib's createFailure (what runCatching keeps of a failure).
package util

object Failures {
    @JvmStatic
    fun capture(exception: Throwable): Any = Result.failure<Any?>(exception)
}
