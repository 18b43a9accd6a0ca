// Stand-in for Firebase Messaging's Metadata (R8-renamed): b is the app's default sender id, its
// options' sender id, else the project number in an application id of the form 1:NUMBER:...
package U

import I6.h_2

object k_2 {
    @JvmStatic
    fun b(app: h_2): String? {
        app.c.gcmSenderId?.let { return it }
        val appId = app.c.a
        if (!appId.startsWith("1:")) return appId
        return appId.split(":").getOrNull(1)?.takeIf { it.isNotEmpty() }
    }
}
