// Stand-in for the Facebook SDK's token-refresh state (facebook-core): the token being refreshed,
// what the Graph API answered, and the manager that runs the refresh.
package auth

import java.util.concurrent.atomic.AtomicBoolean

class RefreshOperation(val token: ProfileInfo, val owner: TokenManager) {
    val result = Result()
    val permissionsLoaded = AtomicBoolean()
    var permissions: Collection<String?>? = null
    var declinedPermissions: Collection<String?>? = null
    var expiredPermissions: Collection<String?>? = null

    class Result {
        var accessToken: String? = null
        var expiresAt = 0
        var expiresIn = 0
        var dataAccessExpirationTime: Long? = null
        var graphDomain: String? = null
    }
}
