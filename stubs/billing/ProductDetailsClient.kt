// Stand-in for the Facebook SDK's InAppPurchaseBillingClientWrapperV5V7 (Play Billing v5 and later,
// reached by reflection): the billing client, the query's parameters and their builder, the
// purchase-history listener type, the methods used on them, and the purchases its answers brought.
package billing

class ProductDetailsClient(val clientClass: Class<*>, val instance: Any?, val paramsClass: Class<*>, val builderClass: Class<*>, val listenerClass: Class<*>) {
    val queryMethod = clientClass.getMethod("queryPurchaseHistoryAsync", paramsClass, listenerClass)
    val newBuilderMethod = paramsClass.getMethod("newBuilder")
    val setProductTypeMethod = builderClass.getMethod("setProductType", String::class.java)
    val buildMethod = builderClass.getMethod("build")
    val purchases = ArrayList<Any?>()
}
