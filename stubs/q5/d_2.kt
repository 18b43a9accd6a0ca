// Stand-in for Google auth's blocking service call (obfuscated): c runs it on the bound service.
package q5

import android.os.IBinder

fun interface d_2 {
    fun c(binder: IBinder?): Any?
}
