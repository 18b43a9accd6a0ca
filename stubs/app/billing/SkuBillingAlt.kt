// Stand-in for the Facebook SDK's InAppPurchaseBillingClientWrapperV5V7 (facebook-core): the Play
// Billing classes and method it found by reflection, its client, and its parameter builder. Play
// Billing is the host's, so its classes, client and builder are handed in.
package app.billing

import billing.ProductKind
import java.lang.reflect.Method

class SkuBillingAlt(
    val listenerClass: Class<*>,
    private val paramsFactory: SkuBilling.ParamsFactory,
    val clientClass: Class<*>,
    val queryMethod: Method,
    val client: Any?,
) {
    fun buildParams(type: ProductKind, ids: ArrayList<String>): Any? = paramsFactory.build(type, ids)
}
