// Stand-in for the Facebook SDK's AccessTokenAppIdPair.
package appevents

data class AccessTokenAppId(val accessTokenString: String?, val appId: String)
