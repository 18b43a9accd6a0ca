// Stand-in for the Facebook SDK's Utility.GraphMeRequestWithCacheCallback: the Graph "me" answer or
// its error.
package sdk

import org.json.JSONObject

interface RequestCallback {
    fun onMeResponse(json: JSONObject?)

    fun onError(error: FacebookError)
}
