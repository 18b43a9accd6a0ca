// Stand-in for the Facebook SDK's token-refresh request batch (facebook-core): its refresh
// operations.
package auth

class RefreshBatch(val operations: Iterable<Any?>)
