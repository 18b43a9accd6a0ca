// Stand-in for the Flutter embedding's KeyEventChannel reply (obfuscated): reads "handled" from the
// framework's JSON answer (false when missing) and passes it on.
package B3

import android.util.Log
import io.flutter.embedding.engine.systemchannels.KeyEventChannel
import io.flutter.plugin.common.BasicMessageChannel
import org.json.JSONException
import org.json.JSONObject

class d_2(private val handler: KeyEventChannel.EventResponseHandler, private val kind: Int) :
    BasicMessageChannel.Reply<Any> {
    override fun reply(reply: Any?) {
        var isEventHandled = false
        try {
            if (reply != null) isEventHandled = (reply as JSONObject).getBoolean("handled")
        } catch (e: JSONException) {
            Log.e("KeyEventChannel", "Unable to unpack JSON message: $e")
        }
        handler.onFrameworkResponse(isEventHandled)
    }
}
