// Stand-in for the Facebook SDK's PurchaseHistoryResponseListenerWrapper (Play Billing v2 to v4): keeps
// the purchases of a history answer, then runs what follows the query.
package billing

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

class ListenerProxy(val client: PurchaseHistoryClient, val kind: ProductKind, val then: Runnable) : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        if (method.name == "onPurchaseHistoryResponse") {
            client.purchases.addAll(args?.getOrNull(1) as? List<*> ?: emptyList<Any>())
            then.run()
        }
        return null
    }
}
