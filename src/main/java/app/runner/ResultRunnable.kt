/*
 * When run, answers the held Flutter result with a null success, on whichever thread runs it.
 */
package app.runner

import io.flutter.plugin.common.MethodChannel.Result as FlutterResult

/** Answers a Dart call on the thread that runs it: the work of [kind] 4 (shortcuts set) is done. */
class ResultRunnable(private val result: FlutterResult, private val kind: Int) : Runnable {
    override fun run() = result.success(null)
}
