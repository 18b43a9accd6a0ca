// Stand-in for a Flutter embedding lambda (obfuscated): the key responder's EventResponseHandler,
// which hands the framework's answer to the key event's callback.
package o8

import io.flutter.embedding.android.KeyboardManager
import io.flutter.embedding.engine.systemchannels.KeyEventChannel

class g_2(private val callback: KeyboardManager.Responder.OnKeyEventHandledCallback, private val kind: Int) :
    KeyEventChannel.EventResponseHandler {
    override fun onFrameworkResponse(isEventHandled: Boolean) = callback.onKeyEventHandled(isEventHandled)
}
