// Stand-in for the Facebook SDK's AccessToken statics: the current access token and whether it is
// active (there and not expired).
package app.audio

import auth.ProfileInfo
import auth.TokenManager
import java.util.Date

object SessionState {
    @JvmStatic
    fun current(): ProfileInfo? = TokenManager.getSharedStore().current

    @JvmStatic
    fun isActive(): Boolean = current()?.let { !Date().after(it.expires) } ?: false
}
