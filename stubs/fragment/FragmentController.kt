// Stand-in for androidx.fragment's FragmentManager: the IntentSender launches awaiting results, the
// active fragments by who, and the pending actions.
package fragment

import android.content.Intent

class FragmentController {
    @JvmField val pendingIntentSenders = java.util.ArrayDeque<IntentSenderLaunch>()
    @JvmField val fragmentStore = Store()
    @JvmField val pendingActions = ArrayList<Runnable>()

    /** Runs the pending actions, oldest first, including those they add. */
    fun flushPending() {
        while (pendingActions.isNotEmpty()) pendingActions.removeAt(0).run()
    }

    class Store {
        @JvmField val active = HashMap<String, HostedFragment>()

        fun findActive(who: String): HostedFragment? = active[who]
    }

    /** A fragment: like androidx's, it does nothing with a result unless overridden. */
    open class HostedFragment {
        open fun deliverResult(requestCode: Int, resultCode: Int, data: Intent?) {}
    }
}
