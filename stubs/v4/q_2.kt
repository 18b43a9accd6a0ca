// Stand-in for the Facebook SDK's InAppPurchaseManager (R8-renamed), over the Play Billing Library: e
// tells whether it is on; d starts tracking purchases; no billing client here, so it only marks it.
package v4

import java.util.concurrent.atomic.AtomicBoolean

object q_2 {
    @JvmField val e = AtomicBoolean()
    @JvmField val tracking = AtomicBoolean()

    @JvmStatic
    fun d() {
        tracking.set(e.get())
    }
}
