// Stand-in for the Facebook SDK's InAppPurchaseAutoLogger: the class whose crashes the crash shield
// tracks.
package billing

class PurchaseSync
