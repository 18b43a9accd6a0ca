// Stand-in for the Facebook SDK's Graph "me" callback of GetTokenLoginMethodHandler (R8-merged, kind
// 26): a puts the user's id into the bundle and completes the login.
package v5

import android.os.Bundle
import org.json.JSONObject

class k_2(private val bundle: Bundle, private val handler: L4.o_2, private val request: L4.s_2, private val kind: Int) {
    fun a(userInfo: JSONObject) {
        bundle.putString("com.facebook.platform.extra.USER_ID", userInfo.optString("id"))
        handler.l(request, bundle)
    }
}
