/*
 * When run, delivers one stored value as success to a Flutter result. A null result means nothing
 * is answered.
 */
package app.reply

import io.flutter.plugin.common.MethodChannel.Result as FlutterResult

/** Answers a Dart call with [value] on the thread that runs it: kind 27 is the gallery save's result map. */
class ReplyRunnable(private val kind: Int, private val result: FlutterResult?, private val value: Any?) : Runnable {
    override fun run() {
        result?.success(value)
    }
}
