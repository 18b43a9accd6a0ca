// Stand-in for the Facebook SDK's InAppPurchaseUtils.IAPProductType: Play Billing's product types.
package billing

enum class ProductKind(private val code: String) {
    INAPP("inapp"), SUBS("subs");

    fun code() = code
}
