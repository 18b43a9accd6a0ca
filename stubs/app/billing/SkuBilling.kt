// Stand-in for the Facebook SDK's InAppPurchaseBillingClientWrapper for billing v2-v4 (facebook-core):
// the Play Billing classes and method it found by reflection, and its client. Play Billing is the
// host's, so its classes and client are handed in.
package app.billing

import billing.ProductKind
import java.lang.reflect.Method

class SkuBilling(
    val listenerClass: Class<*>,
    val paramsFactory: ParamsFactory,
    val clientClass: Class<*>,
    val queryMethod: Method,
    val client: Any?,
) {
    /** Builds the query's parameters for a product type and product ids. */
    fun interface ParamsFactory {
        fun build(type: ProductKind, ids: ArrayList<String>): Any?
    }
}
