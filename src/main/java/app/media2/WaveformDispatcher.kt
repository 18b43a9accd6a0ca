/*
 * Forwards the outcome of a waveform job to MediaProcessor's handler as a TaskRunnable. That task
 * carries the path, the cancel token and the Flutter Result along with the data or error. Both
 * outcomes receive the same token and callback.
 */
package app.media2

import app.cancel.CancelToken
import io.flutter.plugin.common.MethodChannel.Result as FlutterResult
import app.worker.TaskRunnable
import events.ErrorCallback

// kind 0 forwards the waveform data, any other kind forwards the error
class WaveformDispatcher(private val owner: MediaProcessor,
private val path:String, private val token: CancelToken,
private val callback: FlutterResult,
private val kind:Int):ErrorCallback{
    override fun invoke(p1: Any?) {
        when(kind){
            0->{
                val waveform = p1 as Map<*, *>
                val r = TaskRunnable(
                    owner,
                    path,
                    token,
                    callback,
                    waveform,
                    4
                )
                owner.handler.post(r)

            }
            else->{
                // A null or non-Throwable value fails this cast.
                val error = p1 as Throwable
                // In this constructor call the error comes before the callback, unlike the data
                // call above, and the selector is 3 instead of 4.
                val failure = TaskRunnable(
                    owner,
                    path,
                    token,
                    error,
                    callback,
                    3
                )
                owner.handler.post(failure)
            }

        }
    }
}
