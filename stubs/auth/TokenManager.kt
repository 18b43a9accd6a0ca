// Stand-in for the Facebook SDK's AccessTokenManager (facebook-core): the current token and whether
// a refresh is running; provider.getSharedStore() is its shared instance (instance, which
// MiscHelpers.getSharedStore also makes).
package auth

import java.util.concurrent.atomic.AtomicBoolean

class TokenManager() {
    constructor(broadcaster: broadcast.LocalBroadcaster, cache: cache.SharedStoreCache) : this()

    var current: ProfileInfo? = null
        private set
    val refreshing = AtomicBoolean()

    fun setCurrent(token: ProfileInfo?, saveToCache: Boolean) {
        // Ignores saveToCache and broadcasts nothing, unlike AccessTokenManager, which caches the
        // token and announces the change.
        current = token
    }

    companion object provider {
        @JvmField @Volatile var instance: TokenManager? = null

        @Synchronized
        fun getSharedStore(): TokenManager = instance ?: TokenManager().also { instance = it }
    }
}
