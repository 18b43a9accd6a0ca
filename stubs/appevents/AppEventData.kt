// Stand-in for the Facebook SDK's AppEvent: its name, whether the SDK logged it by itself, and its
// JSON form (with "_eventName").
package appevents

import org.json.JSONObject

class AppEventData(val eventName: String, val isImplicit: Boolean) {
    val json: JSONObject? = JSONObject().put("_eventName", eventName).put("_implicitlyLogged", isImplicit)
}
