// Stand-in for firebase-auth's app-verification result: three optional tokens, by position.
package app.auth.internal

data class RecaptchaResult(val first: String?, val second: String?, val third: String?)
