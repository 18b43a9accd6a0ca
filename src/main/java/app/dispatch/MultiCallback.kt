/*
 * Routes many callback roles through one class: the Int kind picks the branch in each listener
 * method, and target is cast to the type that branch expects. CallbackToFutureAdapter calls
 * attachCompleter to wire futures for camera shutdown, registry de-init and fetch work. Kind 10's
 * shutdown builds a future around a new kind 25 instance, so getFuture stores that completer in
 * the registry's deinitCompleter before releasing cameras. The reply and onMessage methods handle
 * Flutter channel traffic as Pigeon result lists, while the image, task, activity and credential
 * callbacks forward values to their targets. Registry and image-handler state is only changed
 * under each target's own lock.
 */
package app.dispatch

import android.os.SystemClock
import android.util.Log
import androidx.concurrent.futures.CallbackToFutureAdapter as FutureAdapter
import camera.CameraRuntime
import camera.CaptureFailure
import camera.CountingImageHandler
import camera.RotationProvider
import cameracore.CameraRegistry
import cameracore.ImageAvailableListener
import cameracore.ImageSource
import cameracore.MultiRunnable
import capture.ClipSource
import io.flutter.plugin.common.BasicMessageChannel
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import credentials.CredentialCallback
import fetch.FetchRequest
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer as FutureCompleter
import androidx.concurrent.futures.CallbackToFutureAdapter.Resolver as FutureResolver
import futureutil.ImmediateResult
import logging.CompatLogger
import lambdas.ResultConsumer
import pending.ListenableResult
import pipeline.RequestError
import pipeline.RequestInfo
import result.ActivityOutcome
import result.ActivityResultHandler
import runnables.IndexedRunnable
import taskbridge.TaskResultHandler
import unnamed.PigeonErrors
import util.ExecutorProvider
import util.Failures
import util.PigeonResults
import webview.flutter.WebViewError

// One callback object for many listener roles; [kind] selects the behaviour and [target] the object it acts on.
class MultiCallback(val target: Any,
    val kind: Int
) : BasicMessageChannel.MessageHandler<Any?>, BasicMessageChannel.Reply<Any?>, FutureResolver<Any?>, ImageAvailableListener,
    OnCompleteListener<Any?>,
    ActivityResultHandler,
    OnSuccessListener<Any?> {
    /**
     * Unwraps two levels: target must itself be a MultiCallback whose own target is a
     * ResultListener, and the result, possibly null, goes to CallbackResult.success with that
     * listener.
     */
    fun success(result: ResultData?) {
        CallbackResult.success(result, (target as MultiCallback).target as ResultListener)
    }

    /**
     * getFuture calls this with the completer of the future it is building; the returned string
     * only labels that future. Kind 10 shuts down a CameraRuntime, kind 25 stores the completer in
     * a CameraRegistry, and any other kind runs a FetchRequest.
     */
    override fun attachCompleter(completer: FutureCompleter<Any?>): Any {
        when (kind) {
            10 -> {
                val target = target as CameraRuntime
                target.cameraManager.shutdown()
                // Rotation state is reset only when the provider is initialized; under its lock
                // the orientation listener is disabled, all listeners are dropped and rotation
                // goes back to -1.
                if (target.rotationProvider.isInitialized()) {
                    val synchronizedObserver = target.rotationProvider.getValue() as RotationProvider
                    synchronized(synchronizedObserver.lock) {
                        synchronizedObserver.orientationListener.disable()
                        synchronizedObserver.listeners.clear()
                        synchronizedObserver.rotation = -1
                    }
                }
                // The registry lock covers reading the cameras, creating deinitFuture and clearing
                // the map, so two concurrent shutdowns cannot both start releasing the same
                // cameras.
                val cameraRepository = target.cameraRegistry
                // Releases every registered camera and hands back the shared de-init future.
                val future: ListenableResult = synchronized(cameraRepository.lock) {
                    // With no cameras, this returns any pending deinitFuture, or else an
                    // already-completed result, so shutdown completes without waiting.
                    if (cameraRepository.cameras.isEmpty()) {
                        val future = cameraRepository.deinitFuture
                        future ?: ImmediateResult.completed
                    } else {
                        // A pending deinitFuture is reused so repeated shutdowns share one future;
                        // otherwise getFuture on a kind 25 callback creates it, and that
                        // callback's attachCompleter saves the completer in deinitCompleter before
                        // getFuture returns.
                        val future1 = cameraRepository.deinitFuture
                        val future2: ListenableResult =
                            if (future1 == null) {
                                val created = FutureAdapter.getFuture(
                                    MultiCallback(cameraRepository, 25));
                                cameraRepository.deinitFuture = created;
                                created
                            } else {
                                future1
                            }
                        // Cameras move to releasingCameras before release is called. Each release
                        // future then runs MultiRunnable(1, registry, camera) on the direct
                        // executor, so it runs on whichever thread completes that release.
                        cameraRepository.releasingCameras.addAll(cameraRepository.cameras.values);
                        for (camera in cameraRepository.cameras.values) {
                            camera.release().addListener(MultiRunnable(1, cameraRepository, camera), ExecutorProvider.directExecutor());
                        }
                        // Clearing inside the lock means a second shutdown finds the map empty and
                        // takes the first branch, receiving the same deinitFuture while it is
                        // still set.
                        cameraRepository.cameras.clear();
                        future2;
                    }
                }
                // The completer is only reached through IndexedRunnable(11, runtime, completer) on
                // the runtime's executor, after the de-init future finishes.
                future.addListener(IndexedRunnable(11, target, completer), target.executor)
                return "CameraX shutdownInternal"
            }

            25 -> {
                val target = target as CameraRegistry
                // Storing under the registry lock keeps this write ordered with kind 10's work in
                // the same synchronized block.
                synchronized(target.lock) { target.deinitCompleter = completer }
                return "CameraRepository-deinit"
            }

            else -> {
                // The completer travels with the request to the I/O executor, and the label adds
                // the uptime at attach time, e.g. a request printing as "req" gives "req
                // [fetch@5000]".
                val request = target as FetchRequest
                ExecutorProvider.ioExecutor().execute(MultiRunnable(5, request, completer))
                val i = SystemClock.uptimeMillis();
                return request.toString() + " [fetch@" + i + "]";
            }
        }
    }

    /**
     * An activity outcome is passed straight to the ResultConsumer, including null.
     */
    override fun onResult(result: Any?) {
        (target as ResultConsumer).invoke(result as ActivityOutcome?)
    }

    override fun onImageAvailable(imageReader: ImageSource) {
        when (kind) {
            11 -> {
                val target = target as CountingImageHandler
                // The count goes up under the lock before handleImage runs, so it already includes
                // the image being handled.
                synchronized(target.lock) { ++target.imageCount }
                target.handleImage(imageReader)
            }

            else -> {
                val target = target as ClipSource
                try {
                    // A null image and an IllegalStateException both fail the current request with
                    // code 2; only the exception case passes a cause. With no current request, the
                    // failure is dropped.
                    val image = imageReader.acquireLatestImage()
                    CompatLogger.debug(
                        "CaptureNode",
                        "OnImageAvailableListener: mCurrentRequest ID = " + (target.currentRequest as RequestInfo?)?.requestId + ", image.isNull = " + (image == null)
                    )
                    if (image != null) {
                        target.processImage(image)
                    } else {
                        (target.currentRequest as RequestInfo?)?.let {
                            target.failRequest(RequestError(it.requestId, CaptureFailure("Failed to acquire latest image", 2, null)))
                        }
                    }
                } catch (e: IllegalStateException) {
                    (target.currentRequest as RequestInfo?)?.let {
                        target.failRequest(RequestError(it.requestId, CaptureFailure("Failed to acquire latest image", 2, e)))
                    }
                }
            }
        }
    }

    /**
     * Handles Dart's reply to an outgoing call. A list longer than one element is an error of
     * code, message and details, reported with the class name and the caller's callback. Any
     * non-list reply is reported as "channel-error" for that channel, and a list of zero or one
     * element reports nothing here.
     */
    override fun reply(message: Any?) {
        when (kind) {
            // Kinds 0, 6 and 7 read the callback from a NewInstanceRequest; the other camera kinds
            // read it from a NewInstanceCall.
            0 -> {
                val callback = (target as NewInstanceRequest).callback
                if (message is List<*>) {
                    if (message.size > 1) {
                        PigeonErrors.reportError(PigeonError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?
                        ), "UseCase", callback)
                    }
                } else {
                    PigeonErrors.reportChannelError("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.UseCase.pigeon_newInstance'.",
                        "", "UseCase", callback)
                }
            }

            // Same handling as kind 0, labelled VideoCapture.
            1 -> {
                val callback = (target as NewInstanceCall).callback
                if (message is List<*>) {
                    if (message.size > 1) {
                        PigeonErrors.reportError(PigeonError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?
                        ), "VideoCapture", callback)
                    }
                } else {
                    PigeonErrors.reportChannelError("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.VideoCapture.pigeon_newInstance'.",
                        "", "VideoCapture", callback)
                }
            }

            // Same handling, labelled VideoOutput.
            2 -> {
                val callback = (target as NewInstanceCall).callback
                if (message is List<*>) {
                    if (message.size > 1) {
                        PigeonErrors.reportError(PigeonError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?
                        ), "VideoOutput", callback)
                    }
                } else {
                    PigeonErrors.reportChannelError("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.VideoOutput.pigeon_newInstance'.",
                        "", "VideoOutput", callback)
                }
            }

            // Same handling, labelled VideoRecordEvent.
            3 -> {
                val callback = (target as NewInstanceCall).callback
                if (message is List<*>) {
                    if (message.size > 1) {
                        PigeonErrors.reportError(PigeonError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?
                        ), "VideoRecordEvent", callback)
                    }
                } else {
                    PigeonErrors.reportChannelError("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.VideoRecordEvent.pigeon_newInstance'.",
                        "", "VideoRecordEvent", callback)
                }
            }

            // Same handling, labelled VideoRecordEventFinalize.
            4 -> {
                val callback = (target as NewInstanceCall).callback
                if (message is List<*>) {
                    if (message.size > 1) {
                        PigeonErrors.reportError(PigeonError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?
                        ), "VideoRecordEventFinalize", callback)
                    }
                } else {
                    PigeonErrors.reportChannelError("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.VideoRecordEventFinalize.pigeon_newInstance'.",
                        "", "VideoRecordEventFinalize", callback)
                }
            }

            // Same handling, labelled VideoRecordEventStart, with the callback from a
            // NewInstanceRequest.
            6 -> {
                val callback = (target as NewInstanceRequest).callback
                if (message is List<*>) {
                    if (message.size > 1) {
                        PigeonErrors.reportError(PigeonError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?
                        ), "VideoRecordEventStart", callback)
                    }
                } else {
                    PigeonErrors.reportChannelError("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.VideoRecordEventStart.pigeon_newInstance'.",
                        "", "VideoRecordEventStart", callback)
                }
            }

            // Same handling, labelled ZoomState, with the callback from a NewInstanceRequest.
            7 -> {
                val callback = (target as NewInstanceRequest).callback
                if (message is List<*>) {
                    if (message.size > 1) {
                        PigeonErrors.reportError(PigeonError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?
                        ), "ZoomState", callback)
                    }
                } else {
                    PigeonErrors.reportChannelError("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.ZoomState.pigeon_newInstance'.",
                        "", "ZoomState", callback)
                }
            }

            // Kind 27 has no callback to notify: both error paths pass a WebViewError to
            // Failures.capture and log the identifier whose strong reference was not removed.
            27 -> {
                val identifier = (target as RemoveReferenceRequest).identifier
                if (message is List<*>) {
                    if (message.size > 1) {
                        Failures.capture(WebViewError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?
                        ))
                        Log.e(
                            "PigeonProxyApiRegistrar",
                            "Failed to remove Dart strong reference with identifier: " + identifier
                        )
                    }
                } else {
                    Failures.capture(WebViewError("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference'.",
                        ""))
                    Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: " + identifier)
                }
            }

            // Kind 28 and the default use the webview reporting functions instead of the camera
            // ones.
            28 -> {
                val callback = (target as NewInstanceCall).callback
                if (message is List<*>) {
                    if (message.size > 1) {
                        PigeonErrors.reportWebViewError(WebViewError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?
                        ), "AndroidMessage", callback)
                    }
                } else {
                    PigeonErrors.reportWebViewChannelError("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.AndroidMessage.pigeon_newInstance'.",
                        "", "AndroidMessage", callback)
                }
            }

            else -> {
                // Any kind not listed above ends here and is treated as a Certificate reply.
                val callback = (target as NewInstanceCall).callback
                if (message is List<*>) {
                    if (message.size > 1) {
                        PigeonErrors.reportWebViewError(WebViewError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?
                        ), "Certificate", callback)
                    }
                } else {
                    PigeonErrors.reportWebViewChannelError("channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.Certificate.pigeon_newInstance'.",
                        "", "Certificate", callback)
                }
            }
        }
    }

    /**
     * Takes element 0 of the incoming list as a Long identifier and removes it from the instance
     * manager with a RemovalListener for this channel. On success it replies with a list wrapping
     * null.
     */
    override fun onMessage(r: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        val target = target as InstanceManagerChannel
        val longValue = (r as List<*>)[0] as Long
        val list: List<*> = try {
            (target.registrar.instanceManager as InstanceManager).remove(RemovalListener(target), longValue)
            PigeonResults.listOf(null)
        } catch (r: Throwable) {
            // A PigeonError keeps its code, message and details. Any other Throwable becomes its
            // simple class name, toString and a cause-plus-stacktrace string, e.g. an
            // IllegalStateException gives ["IllegalStateException",
            // "java.lang.IllegalStateException: ...", "Cause: null, Stacktrace: ..."].
            if (r is PigeonError) {
                val arrayOfNulls = arrayOfNulls<Any>(3)
                val error: PigeonError = r
                val message = error.errorMessage
                val details = error.details
                arrayOfNulls[0] = error.code
                arrayOfNulls[1] = message
                arrayOfNulls[2] = details
                PigeonResults.listOf(arrayOfNulls)
            } else {
                PigeonResults.listOf(arrayOf(
                    r.javaClass.simpleName,
                    r.toString(),
                    "Cause: " + r.cause + ", Stacktrace: " + Log.getStackTraceString(
                        r
                    )
                ))
            }
        }
        // Exactly one reply is sent per message, on success and on failure.
        reply.reply(list)
    }

    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            // Kind 12 ignores the task's value and only reports completion; other kinds pass
            // task.result on. Both send task.exception to onFailure when the task was not
            // successful.
            12 -> {
                val target = target as TaskResultHandler
                if (task.isSuccessful) {
                    target.onDone()
                } else {
                    target.onFailure(task.exception)
                }
            }

            else -> {
                val target = target as TaskResultHandler
                if (task.isSuccessful) {
                    target.onResult(task.result)
                } else {
                    target.onFailure(task.exception)
                }
            }
        }
    }

    /**
     * Each kind, 20, 21, 22 and the default, passes the value to the CredentialCallback in the
     * same way, so kind has no effect on behaviour here.
     */
    override fun onSuccess(t: Any?) {
        val target = target as CredentialCallback
        when (kind) {
            20 -> {
                target.invoke(t)
            }

            21 -> {
                target.invoke(t)
            }

            22 -> {
                target.invoke(t)
            }

            else -> {
                target.invoke(t)
            }
        }
    }
}
