// Stand-in for the Facebook SDK's listener wrappers (R8-merged): kind 2 is the purchase-history
// listener of Play Billing v5 and later, which keeps the answer's purchases in the client
// (ProductDetailsClient) and then runs what follows the query (args: product type, runnable).
package proxy

import billing.ProductDetailsClient
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

class ProxyHandler(val client: Any, val args: Array<Any?>, val kind: Int) : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, callArgs: Array<out Any?>?): Any? {
        if (kind == 2 && method.name == "onPurchaseHistoryResponse") {
            (client as ProductDetailsClient).purchases.addAll(callArgs?.getOrNull(1) as? List<*> ?: emptyList<Any>())
            (args[1] as Runnable).run()
        }
        return null
    }
}
