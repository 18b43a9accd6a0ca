// Stand-in for firebase-auth's FirebaseAuthException: an error with its error code.
package app.auth.errors

class AuthFailure(@JvmField val code: String, message: String) : Exception(message)
