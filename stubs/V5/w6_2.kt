// Stand-in for Kotlin's ExceptionsKt (R8-renamed): b is stackTraceToString.
package V5

object w6_2 {
    @JvmStatic
    fun b(th: Throwable): String = th.stackTraceToString()
}
