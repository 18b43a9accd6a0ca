// Stand-in for the Facebook SDK's InAppPurchaseActivityLifecycleTracker (R8-renamed), over Play's billing
// service: l starts purchase logging; no billing service here, so it only marks it started.
package v4

import java.util.concurrent.atomic.AtomicBoolean

object o_2 {
    @JvmField val started = AtomicBoolean()

    @JvmStatic
    fun l() {
        started.set(true)
    }
}
