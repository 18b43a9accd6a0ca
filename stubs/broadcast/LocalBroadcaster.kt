// Stand-in for androidx.localbroadcastmanager's LocalBroadcastManager: one per application.
package broadcast

import android.content.Context

/**
 * Only the context is kept: there are no receivers or broadcasts, unlike LocalBroadcastManager.
 */
class LocalBroadcaster private constructor(val context: Context) {
    companion object {
        private var instance: LocalBroadcaster? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): LocalBroadcaster =
            instance ?: LocalBroadcaster(context.applicationContext ?: context).also { instance = it }
    }
}
