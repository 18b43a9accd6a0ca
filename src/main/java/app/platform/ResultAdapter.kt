package app.platform

import android.location.Location

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

import location.FusedLocationTracker.ErrorCallback as ErrorListener
import app.geolocation.LocationListener
import errors.ErrorCode as LocationError
import app.location.LocationCodec
import app.firebase.MessagingHost
import io.flutter.plugin.common.MethodChannel.Result as FlutterResult

import java.util.HashMap

/**
 * A dispatcher for converting various internal listener or task completion events
 * into distinct callbacks for a generic result-like interface.
 */
class ResultAdapter : OnCompleteListener<Any?>, LocationListener, ErrorListener {

    /**
     * Selects the `onComplete` behaviour. 2 forwards the task result or error, 3 reports only
     * success as a boolean, and any other value reports null.
     */
    val resultKind: Int
    val result: FlutterResult

    /**
     * Creates a [ResultAdapter] that reports to [result].
     *
     * @param kind Selects how task completions are reported.
     */
    constructor(result: FlutterResult, kind: Int) {
        resultKind = kind
        this.result = result
    }

    /**
     * Creates a [ResultAdapter] that reports task results and failures to [result].
     *
     * @param result The [FlutterResult] to receive results/errors from the task.
     */
    constructor(host: MessagingHost?, result: FlutterResult) {
        // This constructor always uses kind 2.
        resultKind = 2
        this.result = result
    }

    /** Converts a [Task] completion into a [FlutterResult]. */
    override fun onComplete(task: Task<Any?>) {
        when (resultKind) {
            2 -> {
                if (task.isSuccessful) {
                    result.success(task.result)
                } else {
                    val exception = task.exception
                    val message = exception?.message

                    // The details map always carries code "unknown". Its message falls back to
                    // fixed text when the task has no exception, while the top-level message may
                    // be null.
                    val details = HashMap<String, Any?>()
                    details["code"] = "unknown"
                    if (exception != null) {
                        details["message"] = exception.message
                    } else {
                        details["message"] = "An unknown error has occurred."
                    }

                    result.error("firebase_messaging", message, details)
                }
            }
            3 -> {
                if (task.isSuccessful) {
                    result.success(true)
                } else {
                    // A failed task is reported as `success(false)` and never as an error.
                    result.success(false)
                }
            }
            else -> {
                result.success(null)
            }
        }
    }

    /** Converts a [LocationListener] result to a [FlutterResult]. */
    override fun onLocation(location: Location) {
        result.success(LocationCodec.encode(location))
    }

    /** Converts a [LocationListener] error to a [FlutterResult]. */
    override fun onError(error: LocationError) {
        when (resultKind) {
            6 -> {
                // The error's string form becomes the error code, and its description becomes the
                // message.
                result.error(error.toString(), error.description(), null)
            }
            else -> {
                result.error(error.toString(), error.description(), null)
            }
        }
    }
}
