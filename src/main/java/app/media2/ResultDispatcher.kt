/*
 * Converts one callback value into a task that answers a Flutter method-channel Result, queued
 * through owner.handler so the reply comes from that handler, not from the calling thread. Kind 0
 * passes on a metadata map, kind 1 passes a Boolean, and every other kind passes an Exception.
 */
package app.media2

import app.dispatch2.TaskDispatcher
import io.flutter.plugin.common.MethodChannel.Result as FlutterResult
import events.ErrorCallback

// kind selects which result this callback forwards through the owner's handler
class ResultDispatcher(private val owner: MediaProcessor, private val callback: FlutterResult, private val kind: Int) :
    ErrorCallback {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val meta = p1 as Map<*, *>
                val dispatcher = TaskDispatcher(5, callback, meta)
                owner.handler.post(dispatcher)
            }

            1 -> {
                val success = p1 as Boolean
                val successDispatcher = BooleanResultDispatcher(callback, success, 0)
                owner.handler.post(successDispatcher)
            }

            // The error kinds cast to Exception, so a Throwable that is not an Exception fails the
            // cast. Kinds 2, 3 and all others give ErrorDispatcher codes 2, 0 and 1 respectively.
            2 -> {
                val error = p1 as Exception
                val dispatcher = ErrorDispatcher(callback, error, 2)
                owner.handler.post(dispatcher)
            }

            3 -> {
                val error = p1 as Exception
                val dispatcher = ErrorDispatcher(callback, error, 0)
                owner.handler.post(dispatcher)
            }

            else -> {
                val error = p1 as Exception
                val dispatcher = ErrorDispatcher(callback, error, 1)
                owner.handler.post(dispatcher)
            }
        }
    }

}
