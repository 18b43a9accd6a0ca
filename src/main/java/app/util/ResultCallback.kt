/*
 * Forwards whatever value it is called with as the Flutter call's success result, then returns
 * null.
 */
package app.util

import events.ErrorCallback
import io.flutter.plugin.common.MethodChannel.Result as FlutterResult

/** Answers a Dart call with the value it is told: [kind] 1 a pin request's outcome, 2 the launch's share. */
class ResultCallback(private val result: FlutterResult, private val kind: Int) : ErrorCallback {
    override fun invoke(p1: Any?): Any? {
        result.success(p1)
        return null
    }
}
