// Stand-in for the Facebook SDK's Logger (R8-renamed): o logs a formatted message when its behaviour's
// logging is on.
package Y6

import android.util.Log
import k4.G_2
import k4.v_2

object e_2 {
    @JvmStatic
    fun o(behavior: G_2, tag: String, format: String, args: Array<Any?>) {
        // The tag is used as given, whereas the SDK logger prefixes FacebookSDK. and masks
        // registered strings.
        if (behavior in v_2.loggingBehaviors) Log.d(tag, String.format(format, *args))
    }

    /** The plain-message form. */
    @JvmStatic
    fun log(behavior: G_2, tag: String, message: String) {
        if (behavior in v_2.loggingBehaviors) Log.d(tag, message)
    }
}
