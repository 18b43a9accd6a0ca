// Stand-in for the firebase_auth plugin's FlutterError and its exception parser (R8-renamed): c gives
// the error for an exception, with a FirebaseAuthException's code, else "unknown".
package W5

import app.auth.errors.AuthFailure

class C5_2(@JvmField val code: String, message: String?, @JvmField val details: Any?) : RuntimeException(message) {
    companion object {
        @JvmStatic
        fun c(exception: Exception?): C5_2 =
            if (exception is AuthFailure) C5_2(exception.code, exception.message, null)
            else C5_2("unknown", exception?.message ?: "An unknown error occurred.", null)
    }
}
