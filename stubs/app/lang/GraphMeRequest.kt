// Stand-in for the Facebook SDK's Utility.getGraphMeRequestWithCacheAsync: answers from the profile
// cache of the access token; otherwise, as there is no Graph server here, the request waits in pending
// for whoever answers it.
package app.lang

import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject
import sdk.RequestCallback

object GraphMeRequest {
    @JvmField val cache = ConcurrentHashMap<String, JSONObject>()
    @JvmField val pending = ArrayList<Pair<RequestCallback, String>>()

    @JvmStatic
    fun resolve(callback: RequestCallback, accessToken: String) {
        val cached = cache[accessToken]
        if (cached != null) callback.onMeResponse(cached) else synchronized(pending) { pending.add(callback to accessToken) }
    }
}
