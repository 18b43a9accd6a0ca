// Stand-in for Google auth's GoogleAuthException (obfuscated).
package O

open class f0_2(message: String?) : Exception(message)
