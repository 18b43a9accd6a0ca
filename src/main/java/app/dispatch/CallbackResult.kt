/*
 * Wraps a Result so its error, success value and failure flag are read once at construction; the
 * companion helpers cast an untyped callback to a Result consumer and invoke it with a failure or
 * a success.
 */
package app.dispatch

class CallbackResult(val value: Result<Any?>) {
  public val error: Throwable? = value.exceptionOrNull()
  public val successValue: Any? = value.getOrNull()
  public val isFailure: Boolean = value.isFailure

  companion object {
    @JvmStatic
    public fun failure(exception: Throwable, callback: Any) {
      (callback as (Result<Any?>) -> Unit).invoke(Result.failure(exception))
    }

    @JvmStatic
    public fun success(value: Any?, callback: Any) {
      (callback as (Result<Any?>) -> Unit).invoke(Result.success(value))
    }
  }
}
