// Stand-in for webview_flutter_android's pigeon reply handler of a call to Dart: an error reply
// ([code, message, details]) or no reply fails [callback]'s Result, any other reply succeeds it.
package webview.flutter

import io.flutter.plugin.common.BasicMessageChannel

class ResultAdapter(private val callback: (Any?) -> Any?, private val kind: Int) : BasicMessageChannel.Reply<Any?> {
    override fun reply(reply: Any?) {
        callback(
            when {
                reply is List<*> && reply.size > 1 -> Result.failure<Unit>(WebViewError(reply[0] as String, reply[1] as String?, reply[2]))
                reply is List<*> -> Result.success(Unit)
                else -> Result.failure(WebViewError("channel-error", "Unable to establish connection on channel.", ""))
            },
        )
    }
}
