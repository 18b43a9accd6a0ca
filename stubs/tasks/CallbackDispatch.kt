// Stand-in for Play services basement's lifecycle catch-up runnable: brings a callback added late
// up to the fragment's lifecycle state (holder.aux: 1 created, 2 started, 3 resumed, 4 stopped,
// 5 destroyed).
package tasks

import android.os.Bundle
import camera.session.ComponentHolder
import com.google.android.gms.common.api.internal.LifecycleCallback

class CallbackDispatch(
    private val holder: ComponentHolder,
    private val callback: LifecycleCallback,
    private val tag: String,
    kind: Int,
) : Runnable {
    override fun run() {
        val state = holder.aux
        if (state > 0) callback.onCreate((holder.state as Bundle?)?.getBundle(tag))
        if (state >= 2) callback.onStart()
        if (state >= 3) callback.onResume()
        if (state >= 4) callback.onStop()
        if (state >= 5) callback.onDestroy()
    }
}
