// Stand-in for the Facebook SDK's AccessTokenManager.RefreshTokenInfo: the refresh grant type and
// Graph path.
package playback

interface TokenProvider {
    fun refreshKey(): String

    fun refreshPath(): String
}
