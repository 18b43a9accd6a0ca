// Stand-in for the Facebook SDK's InAppPurchaseBillingClientWrapper (Play Billing v2 to v4, reached by
// reflection): the billing client and its purchase-history listener type, the query method, and the
// purchases its answers brought.
package billing

class PurchaseHistoryClient(val clientClass: Class<*>, val instance: Any?, val listenerClass: Class<*>) {
    val queryMethod = clientClass.getMethod("queryPurchaseHistoryAsync", String::class.java, listenerClass)
    val purchases = ArrayList<Any?>()
}
