// Stand-in for Kotlin's ResultKt (R8-renamed): a is createFailure.
package V5

object y6_2 {
    @JvmStatic
    fun a(exception: Throwable): Any = Result.failure<Any?>(exception)
}
