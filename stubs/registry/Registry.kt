// Stand-in for a library's listener registry (its origin is unnamed in the tree): listeners is the
// RemoteCallbackList its Listener callbacks are registered in.
package registry

import android.os.RemoteCallbackList

class Registry {
    @JvmField val listeners = RemoteCallbackList<Listener>()
}
