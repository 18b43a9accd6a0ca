// Stand-in for Google auth's logger (obfuscated): c is GoogleAuthUtil's, I logs a warning.
package q5

import android.util.Log

class a_2(private val tag: String) {
    fun I(message: String) {
        Log.w(tag, message)
    }

    companion object {
        @JvmField
        val c = a_2("GoogleAuthUtil")
    }
}
