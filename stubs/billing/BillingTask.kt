// Stand-in for the Facebook SDK's in-app purchase lambdas (R8-merged): kind 1 logs the purchases once
// they are queried.
package billing

import android.content.Context

class BillingTask(private val callback: PurchaseCallback, private val context: Context, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 1) callback.logPurchases(context)
    }
}
