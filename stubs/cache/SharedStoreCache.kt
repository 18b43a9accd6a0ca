// Stand-in for the Facebook SDK's AccessTokenCache (kind 1).
package cache

class SharedStoreCache(val kind: Int)
