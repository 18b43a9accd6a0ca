// Stand-in for firebase-auth's delayed token refresh: the handler it is posted on and its callback.
package app.auth.internal

import android.os.Handler

class DelayedTask(@JvmField val handler: Handler, @JvmField val callback: Runnable)
