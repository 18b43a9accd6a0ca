// Stand-in for the firebase_auth plugin's pigeon Result: the reply to Dart, a value or an error.
package replies

interface ReplyCallback {
    fun success(result: Any?)

    fun error(error: Throwable)
}
