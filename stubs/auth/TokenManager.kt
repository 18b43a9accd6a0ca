// Stand-in for the Facebook SDK's AccessTokenManager (facebook-core): the current token and whether
// a refresh is running; provider.getSharedStore() is its shared instance.
package auth

import java.util.concurrent.atomic.AtomicBoolean

class TokenManager {
    var current: ProfileInfo? = null
        private set
    val refreshing = AtomicBoolean()

    fun setCurrent(token: ProfileInfo?, saveToCache: Boolean) {
        current = token
    }

    companion object provider {
        private val shared = TokenManager()

        fun getSharedStore(): TokenManager = shared
    }
}
