// Stand-in for Google auth's GoogleAuthException (obfuscated).
package O

class f0_2(message: String?) : Exception(message)
