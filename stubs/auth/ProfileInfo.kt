// Stand-in for the Facebook SDK's AccessToken (facebook-core).
package auth

import java.util.Date

/**
 * Empty token or ids are accepted here; the SDK's AccessToken throws on them.
 */
class ProfileInfo(
    val token: String,
    val applicationId: String,
    val userId: String,
    val permissions: Collection<String?>?,
    val declinedPermissions: Collection<String?>?,
    val expiredPermissions: Collection<String?>?,
    val source: Any?,
    val expires: Date,
    val lastRefresh: Date,
    val dataAccessExpires: Date?,
    val domain: String?,
) {
    companion object {
        @JvmField val DEFAULT_DATE = Date(Long.MAX_VALUE)
    }
}
