// Stand-in for the google_sign_in plugin's Delegate (R8-renamed): b is the foreground activity, e the
// pending operation that a (checkAndSetPendingOperation) sets.
package io.flutter.plugins.googlesignin

import android.app.Activity
import io.flutter.plugins.firebase.auth.s_2

class c_2(@JvmField var b: Activity?) {
    @JvmField
    var e: PendingOperation? = null

    /**
     * Replaces any pending operation; the plugin's checkAndSetPendingOperation throws
     * IllegalStateException while one is pending.
     */
    fun a(method: String, userDataResult: Any?, voidResult: Any?, boolResult: Any?, stringResult: s_2?, data: String?) {
        e = PendingOperation(method, stringResult, data)
    }

    class PendingOperation(val method: String, val result: s_2?, val data: String?)
}
