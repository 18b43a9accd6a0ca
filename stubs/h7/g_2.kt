// Stand-in for Firebase Messaging's EnhancedIntentService (R8-renamed), a service: a finishes an
// intent's work; with none left running the service stops.
package h7

import android.content.Intent

open class g_2 {
    @JvmField
    var runningTasks = 0

    @JvmField
    var stopped = false

    fun a(intent: Intent) = synchronized(this) {
        // Unlike Firebase Messaging, this stub does not release the intent's wakeful lock, and
        // stopping only sets a flag.
        runningTasks--
        if (runningTasks == 0) stopped = true
    }
}
