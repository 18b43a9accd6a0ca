/*
 * Bundles many unrelated deferred actions into one `Runnable`. Each action is chosen by `kind` and
 * reads its inputs from four untyped slots. The constructors fill those slots, and `run` casts
 * them back to the types its branch expects. A slot holding the wrong type therefore fails with
 * `ClassCastException` only when the task runs. The branches cover: click event prediction, batch
 * submission, error replies on Flutter results and sinks, Firebase app initialisation, WebView
 * client callbacks sent over Pigeon channels, waveform success and failure reports, outbox method
 * calls, image picker cleanup, reflective billing queries, and camera capture callbacks.
 */
package app.callbacks

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.net.http.SslError
import android.os.Looper
import android.os.Message
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import app.audio2.ExtractionException
import app.batch.BatchRequest
import app.batch.BatchRunner
import billing.ReflectionInvoker
import app.billing.SkuBilling
import app.billing.SkuBillingAlt
import billing.ProductKind as SkuDetailsParams
import app.dispatch3.ChatBubblesPlugin
import capture.CaptureCallbackHolder
import com.google.android.gms.common.internal.Preconditions as Requirements
import app.camera2.FunctionDispatch as Callback
import events.Callback as ResultCallback
import I4.a_2 as CrashReporter
import app.dispatch.InstanceManager
import app.cancel.CancelToken
import app.extras.ErrorLogger
import app.firebase.FirebaseInitializer
import app.firebase.FirebaseOptionsHolder
import app.firebase.FirebaseResult
import app.firebase.FirebaseTask
import app.firebasecore.FirebaseAppInstance
import app.firebasecore.FirebaseConfig
import app.locale.LanguageResolver
import app.media2.MediaProcessor
import io.flutter.plugin.common.BasicMessageChannel as PigeonChannel
import app.model.EventType
import app.model.ModelRunner
import app.picker.Disposable
import app.picker.ImagePickerHelper
import app.proxy.ProxyHandler
import model.StopMotionRequest as MediaSource
import io.flutter.plugin.common.MethodChannel.Result as ChannelResult
import k4.v_2 as ThreadPool
import app.sinks.ErrorSink
import io.flutter.plugin.common.MethodCall as ArgumentMap
import io.flutter.plugin.common.MethodChannel.Result as MethodResult
import webview.flutter.ResultAdapter
import webview.flutter.WebViewClientHost
import probe.WaveformRequest
import com.antonkarpenko.ffmpegkit.FFmpegKitFlutterMethodResultHandler
import com.cloudwebrtc.webrtc.utils.AnyThreadResult
import com.cloudwebrtc.webrtc.utils.AnyThreadSink
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import io.flutter.plugins.firebase.core.FlutterFirebasePlugin
import java.io.File
import java.lang.reflect.Proxy
import java.util.Locale
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONObject
import unnamed.EncoderRegistry as PigeonErrors

/** Deferred callback; [kind] selects which of the bundled actions [run] performs. */
class DispatchTask(
    val firstArg: Any?,
    val secondArg: Any?,
    val thirdArg: Any?,
    val fourthArg: Any?,
    val kind: Int,
) : Runnable {

    /**
     * Swaps the parameter order: `key` goes to `thirdArg` and `logger` to `fourthArg`. Kind 0
     * depends on this layout.
     */
    constructor(
        viewObject: JSONObject,
        buttonText: String,
        logger: ButtonClickLogger,
        key: String,
    ) : this(viewObject, buttonText, key, logger, 0)

    /**
     * `name` goes to `secondArg` and `options` to `thirdArg`, the reverse of the parameter order.
     * Kind 3 reads them back in that layout.
     */
    constructor(
        initializer: FirebaseInitializer,
        options: FirebaseOptionsHolder,
        name: String,
        completion: TaskCompletionSource<*>,
    ) : this(initializer, name, options, completion, 3)

    /**
     * Fills the slots with callback, source, reference and file in that order, which is the layout
     * kind 15 casts.
     */
    constructor(
        helper: ImagePickerHelper,
        callback: ResultCallback,
        source: MediaSource,
        disposableRef: AtomicReference<*>,
        file: File,
    ) : this(callback, source, disposableRef, file, 15)

    /**
     * Each branch casts only its own slots. Any `kind` not listed, including negatives and values
     * above 18, falls into the capture-failure branch.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val viewJson = firstArg as JSONObject
                val viewText = secondArg as String
                val clickLogger = fourthArg as ButtonClickLogger
                val key = thirdArg as String
                // The whole prediction is skipped when `CrashReporter.b` reports true for the
                // `ButtonClickLogger` class.
                if (CrashReporter.b(ButtonClickLogger::class.java)) return
                try {
                    try {
                        // The resolved app language is lowercased once and feeds both the dense
                        // and the text feature builders.
                        val appLanguage = LanguageResolver.resolve(ThreadPool.a())
                            .lowercase(Locale.getDefault())
                        val featureVector = TextReplacer.denseFeatures(appLanguage, viewJson)
                        val textFeatures
                                = TextReplacer.textFeature(viewText, clickLogger.screenName, appLanguage)
                        // Without a dense feature vector, no model call is made and nothing is
                        // stored under the key.
                        if (featureVector != null) {
                            // The model gets one row of dense features and one row of text
                            // features, so only the first predicted name is read.
                            val predictedEvent
                                    = ModelRunner.predict(
                                EventType.MTML_APP_EVENT_PREDICTION,
                                arrayOf(featureVector), arrayOf(textFeatures)
                            )
                            if (predictedEvent != null) {
                                val eventName = predictedEvent[0]
                                // The name is stored under the key even when it is "other". Only
                                // other names go on to `processPrediction`, with the same feature
                                // vector.
                                TupleSource.put(key, eventName)
                                if (eventName != "other") {
                                    TextReplacer.processPrediction(eventName, viewText, featureVector)
                                }
                            }
                        }
                    } catch (ignored: Exception) {
                    }
                } catch (t: Throwable) {
                    // Plain exceptions from the prediction steps are swallowed above. Only other
                    // throwables are reported, against the logger's class.
                    CrashReporter.a(t, ButtonClickLogger::class.java)
                }
                Unit
            }

            1 -> {
                val batchRunner = firstArg as BatchRunner
                val paramsRequest = secondArg as BatchRequest
                val executor = thirdArg as Executor
                val messageCallback = fourthArg as PigeonChannel<Any?>
                // No error handling here, so anything thrown by `submit` propagates to the thread
                // running this task.
                batchRunner.submit(paramsRequest, executor, messageCallback)
            }

            2 -> {
                val errorSink = firstArg as ErrorSink
                val message = secondArg as String
                val details = thirdArg as String
                val replyCallback = fourthArg
                // The reply callback from `fourthArg` is passed through unchanged, even when it is
                // null.
                errorSink.client.error(message, details, replyCallback)
            }

            // Builds and registers a Firebase app named `appName`, then completes the caller's
            // `TaskCompletionSource`. Every failure, including these checks, the await and the
            // result cast, ends up in `setException` rather than escaping `run`.
            3 -> {
                val firebaseInitializer = firstArg as FirebaseInitializer
                val optionsHolder = thirdArg as FirebaseOptionsHolder
                val appName = secondArg as String
                val taskCompletionSource = fourthArg as TaskCompletionSource<Any?>
                val map = FirebaseInitializer.installedPlugins
                try {
                    val apiKey = optionsHolder.apiKey
                    // A null or empty key fails the check and throws. The catch below turns that
                    // into the caller's exception result.
                    Requirements.checkNotEmpty(
                        apiKey,
                        "ApiKey must be set."
                    )
                    val applicationId = optionsHolder.applicationId
                    Requirements.checkNotEmpty(
                        applicationId,
                        "ApplicationId must be set."
                    )
                    val gcmSenderId = optionsHolder.gcmSenderId
                    val googleApiKey = optionsHolder.googleApiKey
                    val firebaseUrl = optionsHolder.firebaseUrl
                    val projectId = optionsHolder.projectId
                    val storageBucket = optionsHolder.storageBucket
                    val webApiKey = optionsHolder.webApiKey
                    // The options are passed by position, in an order that differs from the reads
                    // above. Keep each value in its slot when editing.
                    val firebaseOptions = FirebaseConfig(
                        applicationId,
                        apiKey, gcmSenderId, storageBucket,
                        googleApiKey, projectId,
                        webApiKey, firebaseUrl
                    )
                    try {
                        // `Looper.prepare` throws when the thread already has a Looper. Ignoring
                        // that lets the branch run again on the same pooled thread.
                        Looper.prepare()
                    } catch (ignored: Exception) {
                    }
                    val pluginInstalled = optionsHolder.pluginInstalled
                    // Recorded in the shared `installedPlugins` map before the app is initialised.
                    // A null value leaves any earlier entry for the name untouched.
                    if (pluginInstalled != null) {
                        map[appName] = (pluginInstalled)
                    }
                    val firebaseManager = FirebaseAppInstance.initialize(
                        firebaseOptions, firebaseInitializer.applicationContext, appName
                    )
                    // `FirebaseTask` runs on the cached pool while `Tasks.await` blocks this
                    // thread until that task finishes. If the task fails, `await` throws, and the
                    // catch turns that into the caller's exception result.
                    val source = TaskCompletionSource<Any?>()
                    FlutterFirebasePlugin.cachedThreadPool.execute(
                        FirebaseTask(firebaseInitializer, firebaseManager, source)
                    )
                    taskCompletionSource.setResult(
                        Tasks.await(source.task) as FirebaseResult
                    )
                } catch (e: Exception) {
                    taskCompletionSource.setException(e)
                }
            }

            // Kinds 4 to 7 follow one pattern. They check that the instance manager knows
            // `clientHost`, then send the four values as a list on a named Pigeon channel, using
            // the registrar's messenger and codec. If the host is unknown, only an error value is
            // built and nothing is sent.
            4 -> {
                val clientHost = firstArg as WebViewClientHost
                val webView = secondArg as WebView
                val dontResend = thirdArg as Message
                val resendMessage = fourthArg as Message
                val replyCallback = Callback(11)
                val pigeonRegistrar = clientHost.api
                val instanceManager =
                    pigeonRegistrar.registrar
                if (!((instanceManager
                        .instanceManager) as InstanceManager)
                        .containsInstance(clientHost)
                ) {
                    PigeonErrors.newError(
                        "missing-instance-error",
                        "Callback to `WebViewClient.onFormResubmission` failed because native instance was not in the instance manager.",
                        ""
                    )
                } else {
                    val messenger =
                        instanceManager.binaryMessenger
                    val messageCodec =
                        instanceManager.codec
                    // The list is the message payload, so its element order is the order the
                    // receiving side sees the arguments in.
                    PigeonChannel(
                        messenger,
                        "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onFormResubmission",
                        messageCodec, null
                    )
                        .send(
                            listOf(
                                clientHost,
                                webView,
                                dontResend,
                                resendMessage
                            ),
                            ResultAdapter(
                                replyCallback,
                                26
                            )
                        )
                }
            }

            // Same pattern as kind 4, for SSL errors. The error handler travels inside the payload
            // together with the error.
            5 -> {
                val clientHost = firstArg as WebViewClientHost
                val webView = secondArg as WebView
                val sslErrorHandler = thirdArg as SslErrorHandler
                val sslError = fourthArg as SslError
                val replyCallback = Callback(11)
                val pigeonRegistrar = clientHost.api
                val instanceManager =
                    pigeonRegistrar.registrar
                if (!((instanceManager
                        .instanceManager) as InstanceManager)
                        .containsInstance(clientHost)
                ) {
                    PigeonErrors.newError(
                        "missing-instance-error",
                        "Callback to `WebViewClient.onReceivedSslError` failed because native instance was not in the instance manager.",
                        ""
                    )
                } else {
                    val messenger =
                        instanceManager.binaryMessenger
                    val messageCodec =
                        instanceManager.codec
                    PigeonChannel(
                        messenger,
                        "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedSslError",
                        messageCodec, null
                    )
                        .send(
                            listOf(
                                clientHost,
                                webView,
                                sslErrorHandler,
                                sslError
                            ),
                            ResultAdapter(
                                replyCallback,
                                27
                            )
                        )
                }
            }

            // Same pattern as kind 4, for failed resource requests. The request and its error are
            // sent together.
            6 -> {
                val clientHost = firstArg as WebViewClientHost
                val webView = secondArg as WebView
                val webRequest = thirdArg as WebResourceRequest
                val webError = fourthArg as WebResourceError
                val pigeonRegistrar = clientHost.api
                val callback = Callback(11)
                val instanceManager =
                    pigeonRegistrar.registrar
                if (!((instanceManager
                        .instanceManager) as InstanceManager)
                        .containsInstance(clientHost)
                ) {
                    PigeonErrors.newError(
                        "missing-instance-error",
                        "Callback to `WebViewClient.onReceivedRequestError` failed because native instance was not in the instance manager.",
                        ""
                    )
                } else {
                    val messenger =
                        instanceManager.binaryMessenger
                    val messageCodec =
                        instanceManager.codec
                    PigeonChannel(
                        messenger,
                        "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestError",
                        messageCodec, null
                    )
                        .send(
                            listOf(
                                clientHost,
                                webView,
                                webRequest,
                                webError
                            ),
                            ResultAdapter(
                                callback,
                                23
                            )
                        )
                }
            }

            // Same pattern as kind 4, for HTTP error responses. The request and its response are
            // sent together.
            7 -> {
                val clientHost = firstArg as WebViewClientHost
                val webView = secondArg as WebView
                val webRequest = thirdArg as WebResourceRequest
                val webResponse = fourthArg as WebResourceResponse
                val replyCallback = Callback(11)
                val pigeonRegistrar = clientHost.api
                val instanceManager =
                    pigeonRegistrar.registrar
                if (!((instanceManager
                        .instanceManager) as InstanceManager)
                        .containsInstance(clientHost)
                ) {
                    PigeonErrors.newError(
                        "missing-instance-error",
                        "Callback to `WebViewClient.onReceivedHttpError` failed because native instance was not in the instance manager.",
                        ""
                    )
                } else {
                    val messenger =
                        instanceManager.binaryMessenger
                    val messageCodec =
                        instanceManager.codec
                    PigeonChannel(
                        messenger,
                        "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpError",
                        messageCodec, null
                    )
                        .send(
                            listOf(
                                clientHost,
                                webView,
                                webRequest,
                                webResponse
                            ),
                            ResultAdapter(
                                replyCallback,
                                16
                            )
                        )
                }
            }

            8 -> {
                val methodResult = firstArg as ChannelResult
                val errorCode = secondArg as String
                val errorMessage = thirdArg as String
                val errorData = fourthArg
                // `errorData` is passed as is and may be null.
                methodResult.error(errorCode, errorMessage, errorData)
            }

            9 -> {
                val mediaProcessor = firstArg as MediaProcessor
                val waveformSource = secondArg as WaveformRequest
                val methodResult = thirdArg as ChannelResult
                val waveform = fourthArg as List<*>
                // The job is first reported at progress 1.0 for its id, and only then is the
                // waveform list delivered as the result.
                mediaProcessor.reportProgress(waveformSource.id, 1.0)
                methodResult.success(waveform)
            }

            10 -> {
                val mediaProcessor = firstArg as MediaProcessor
                val waveformId = secondArg as String
                val cancelToken = thirdArg as CancelToken
                val throwable = fourthArg as Throwable
                // The job is removed from `activeJobs` before the failure is reported, whichever
                // code is chosen.
                mediaProcessor.activeJobs.remove(waveformId)
                // Cancellation wins over the error type. A cancelled job that failed with
                // `ExtractionException` still reports "CANCELED". An uncancelled one reports
                // "NO_AUDIO", and any other throwable reports "WAVEFORM_ERROR".
                val failureCode = if (cancelToken.cancelled) "CANCELED"
                else {
                    if (throwable is ExtractionException)
                        "NO_AUDIO" else "WAVEFORM_ERROR"
                }
                // The "error" entry holds the throwable's message, which may be null.
                val failureEvent = mapOf(
                    Pair(
                        "id",
                        waveformId
                    ),
                    Pair(
                        "error",
                        throwable.message
                    ),
                    Pair(
                        "errorCode",
                        failureCode
                    )
                )
                val eventSink = mediaProcessor.eventSink
                // With no event sink attached, the failure event is dropped without any report.
                eventSink?.success(failureEvent)
            }

            11 -> {
                val result = firstArg as MethodResult
                val errorCode = secondArg as String
                val errorMessage = thirdArg as String
                val errorData = fourthArg
                // Kinds 11 to 13 pass their target and the code, message and data triple unchanged
                // to a static helper on the target's class.
                FFmpegKitFlutterMethodResultHandler.b(
                    result,
                    errorCode,
                    errorMessage,
                    errorData
                )
            }

            12 -> {
                val anyThreadResult = firstArg as AnyThreadResult
                val errorCode = secondArg as String
                val errorMessage = thirdArg as String
                val errorData = fourthArg
                AnyThreadResult.a(
                    anyThreadResult,
                    errorCode,
                    errorMessage,
                    errorData
                )
            }

            13 -> {
                val anyThreadSink = firstArg as AnyThreadSink
                val errorCode = secondArg as String
                val errorMessage = thirdArg as String
                val errorData = fourthArg
                AnyThreadSink.b(
                    anyThreadSink,
                    errorCode,
                    errorMessage,
                    errorData
                )
            }

            14 -> {
                val chatBubblesPlugin = firstArg as ChatBubblesPlugin
                val methodCall = secondArg as ArgumentMap
                // The argument map cast is unchecked, so wrong key or value types only surface
                // inside `handleOutboxCall`.
                val args = thirdArg as Map<String, Any>
                val result = fourthArg as ChannelResult
                try {
                    val method = methodCall.method
                    chatBubblesPlugin.handleOutboxCall(method, args, result)
                } catch (error: Exception) {
                    // Any exception from the call is answered with "outbox_storage_failed". The
                    // exception's simple class name becomes the message and no details are
                    // attached.
                    result.error(
                        "outbox_storage_failed",
                        error.javaClass.simpleName, null
                    )
                }
            }

            15 -> {
                val onDone = firstArg as ResultCallback
                val mediaSource = secondArg as MediaSource
                val disposableRef = thirdArg as AtomicReference<Disposable?>
                val openFile = fourthArg as File
                try {
                    // A dispose failure is only logged, so `onDone` still runs. An empty reference
                    // skips disposal.
                    disposableRef.get()?.dispose()
                } catch (error: Throwable) {
                    ErrorLogger.log(error)
                }
                onDone.invoke()
                // The file is deleted only when the source has no output path. A failed delete is
                // logged and not rethrown.
                if (mediaSource.outputPath == null) {
                    try {
                        openFile.delete()
                    } catch (error: Throwable) {
                        ErrorLogger.log(error)
                    }
                }
            }

            16 -> {
                val billing = firstArg as SkuBilling
                val runnable6 = secondArg as Runnable
                val alternative3 = thirdArg as SkuDetailsParams
                val detailList3 = fourthArg as ArrayList<String>
                // The whole query is skipped when `CrashReporter.b` reports true for the
                // `SkuBilling` class.
                if (CrashReporter.b(SkuBilling::class.java)) return
                try {
                    val listenerClass = billing.listenerClass
                    // A dynamic proxy implements the billing listener interface at run time. Its
                    // calls are routed to `ProxyHandler`, built with mode 1 and the runnable.
                    val skuDetailsResponseListener =
                        Proxy.newProxyInstance(
                            listenerClass.classLoader,
                            arrayOf(listenerClass),
                            ProxyHandler(billing, runnable6, 1)
                        )
                    val modulePackage3 =
                        billing.paramsFactory.build(
                            alternative3,
                            detailList3
                        )
                    val clientClass = billing.clientClass
                    val queryMethod = billing.queryMethod
                    // The client is only read while the owner is not flagged as crashing.
                    var appContext8: Any? = null
                    if (!CrashReporter.b(billing)) {
                        try {
                            appContext8 = billing.client
                        } catch (error: Throwable) {
                            CrashReporter.a(error, billing)
                        }
                    }
                    // The query method is invoked reflectively on the client. If the client was
                    // not read, or reading it threw, null is passed in its place.
                    ReflectionInvoker.invoke(
                        clientClass,
                        queryMethod,
                        appContext8,
                        modulePackage3,
                        skuDetailsResponseListener
                    )
                } catch (error: Throwable) {
                    // Anything thrown while building the proxy, the params or the call is reported
                    // against the `SkuBilling` class, and `run` returns normally.
                    CrashReporter.a(
                        error,
                        SkuBilling::class.java
                    )
                }
                Unit
            }

            17 -> {
                val alt = firstArg as SkuBillingAlt
                val runnable3 = secondArg as Runnable
                val details = thirdArg as SkuDetailsParams
                val detailList = fourthArg as ArrayList<String>
                // Differs from kind 16 in three ways: the runnable is wrapped in an array, the
                // handler uses mode 2, and the query is skipped when `buildParams` returns null.
                if (CrashReporter.b(SkuBillingAlt::class.java)) return
                try {
                    val listenerClass = alt.listenerClass
                    val foregroundLifecycleListener =
                        Proxy.newProxyInstance(
                            listenerClass.classLoader,
                            arrayOf(listenerClass),
                            ProxyHandler(alt, arrayOf<Any>(runnable3), 2)
                        )
                    val modulePackage =
                        alt.buildParams(details, detailList)
                    if (modulePackage != null) {
                        val clientClass = alt.clientClass
                        val queryMethod = alt.queryMethod
                        // The client is only read while the owner is not flagged as crashing.
                        var appContext2: Any? = null
                        if (!CrashReporter.b(alt)) {
                            try {
                                appContext2 = alt.client
                            } catch (error: Throwable) {
                                CrashReporter.a(error, alt)
                            }
                        }
                        ReflectionInvoker.invoke(
                            clientClass,
                            queryMethod,
                            appContext2,
                            modulePackage,
                            foregroundLifecycleListener
                        )
                    }
                } catch (error: Throwable) {
                    CrashReporter.a(
                        error,
                        SkuBillingAlt::class.java
                    )
                }
                Unit
            }

            18 -> {
                val captureHolder = firstArg as CaptureCallbackHolder
                val session = secondArg as CameraCaptureSession
                val captureRequest = thirdArg as CaptureRequest
                val captureResult = fourthArg as TotalCaptureResult
                val captureCallback =
                    captureHolder.callback
                // The capture result is forwarded unchanged to the holder's callback.
                captureCallback.onCaptureCompleted(
                    session,
                    captureRequest, captureResult
                )
            }

            else -> {
                // This branch is reached for kind 19 and any other unlisted value, and it assumes
                // the slots hold capture-failure arguments.
                val captureHolder = firstArg as CaptureCallbackHolder
                val session = secondArg as CameraCaptureSession
                val captureRequest = thirdArg as CaptureRequest
                val captureFailure = fourthArg as CaptureFailure
                val captureCallback =
                    captureHolder.callback
                // The failure is forwarded unchanged to the same holder callback that kind 18 uses
                // for completions.
                captureCallback.onCaptureFailed(
                    session, captureRequest,
                    captureFailure
                )
            }
        }
    }
}
