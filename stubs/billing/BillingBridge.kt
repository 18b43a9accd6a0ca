// Stand-in for the Facebook SDK's InAppPurchaseBillingClientWrapperV5V7 over Play Billing, which is
// absent here: a query finds no purchases, then runs what follows it.
package billing

class BillingBridge {
    fun query(kind: ProductKind, then: Runnable) {
        then.run()
    }
}
