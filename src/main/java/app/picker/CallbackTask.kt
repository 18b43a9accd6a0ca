/*
 * Holds up to three captured arguments plus a numeric task type, and on run() casts them to the
 * types that task expects and carries out one deferred action. The actions include delivering a
 * bitmap, updating session or selection state, finishing logins, forwarding WebView callbacks over
 * a Flutter message channel, loading emoji fonts, initializing GL renderers, configuring a video
 * encoder session, pinning a shortcut and wiring audio callbacks. Nothing checks that the argument
 * order matches the type, so a mismatch fails with ClassCastException only when run() executes.
 * Each task reads and mutates only the objects it was handed; instances share no state.
 */
package app.picker

import androidx.concurrent.futures.CallbackToFutureAdapter as FutureAdapter
import app.audio3.AudioExtractConfig
import app.audiocallbacks.StreamCallback
import app.audiocompat.AudioRecordCompat
import audio.AudioInput as AudioCapture
import app.audiosource.AudioStreamWrapper
import app.audiosource.RecordingCallback
import io.flutter.plugin.common.MethodChannel.Result as FlutterResult
import events.ErrorCallback
import app.camera2.FunctionDispatch
import app.cameracore.CameraInfoRecord
import app.cameracore.ResultRelay
import app.cameracore.SurfaceEdge
import app.cameracore.Timebase
import app.camerainfo.RangeSpec
import camera.CameraSurfaceRequest as SurfaceRequestInfo
import app.capture.CaptureListener
import app.capture.CaptureResult
import app.capture.CaptureSession
import app.check.StateChecks
import app.common.util.FontLoader
import app.common.util.LoaderCallback
import app.compat.ShortcutManagerCalls
import app.dispatch.InstanceManager
import Z.e_2 as DualSurfaceRenderer
import app.dispatch2.TaskDispatcher
import app.encoder.ProfileEncoderConfigResolver
import app.encoderconfig.DataSpace
import codec.CodecConfig as EncoderConfig
import app.encoderconfig.EncoderConfigBuilder
import session.EncoderSession
import app.videoclip.ClipJob as QueuedEvent
import app.executors.SerialExecutor
import app.export.CleanupTask
import app.extraction.AudioProbe
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer as ResultCompleter
import app.futureutil.FailedFuture
import app.futureutil.FutureUtils
import Y.e_2 as GlSurfaceProcessor
import app.image.FrameInfo
import app.image.ImageFrame
import app.init.EmojiInitializer
import app.init.TaggedCallback
import app.login.LoginRequest
import app.login.NativeLoginHandler
import app.login.WebLoginHandler
import app.media2.MediaProcessor
import app.messaging.IntentProcessor
import io.flutter.plugin.common.BasicMessageChannel as PigeonRequest
import app.glprocessor.SurfaceProcessorNode
import app.picker.Disposable as CancelHandle
import app.player.ByteSink
import app.player.ItemEntry
import app.player.SelectionClient
import app.player.SelectionTask
import app.plugin.DispatchCallback
import app.preview.PreviewBinding
import quirks.DeviceQuirks
import state.SessionState as EncoderSessionState
import app.recorder.MediaSpecInfo
import app.recorder.SessionFutureTask
import app.recorder.SurfaceListener
import app.recorder.SurfaceRequestHandler
import video.VideoRecorder
import app.runner.ResultRunnable
import app.sdk.SdkException
import app.sdk.ServiceException
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import io.flutter.plugin.common.MessageCodec as BinaryCodec
import io.flutter.plugin.common.BinaryMessenger as Messenger
import app.ui.FragmentHostContext
import app.ui.ViewTransitionEffect
import app.videoconfig.DefaultEncoderConfigResolver
import app.videoconfig.VideoConfigResolver
import com.google.common.collect.ImmutableList.Builder as ListBuilder
import com.lorlelio.app.MainActivity
import com.google.android.gms.internal.firebase_auth_api.f
import com.google.android.gms.tasks.TaskCompletionSource
import unnamed.EncoderRegistry
import logging.CompatLogger
import util.FontConfigFactory
import util.LoadCallback
import util.RecordUpdater
import util.Threads
import webview.flutter.ResultAdapter
import webview.flutter.WebViewClientHost
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ShortcutManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.Range
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.camera.video.internal.compat.quirk.MediaCodecDefaultDataSpaceQuirk
import androidx.core.graphics.drawable.IconCompat
import androidx.lifecycle.D_2
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.Objects
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * The argument slots are untyped, so the meaning of target, value and extra depends entirely on
 * taskType.
 */
public final class CallbackTask : Runnable {
    /**
     * Values 0 through 28 have their own branches in run(); any other value reaches the final
     * audio-stream branch.
     */
    public val taskType: Int
    public val target: Any?
    public val value: Any?
    public val extra: Any?

    public constructor(target: Any?, value: Any?, extra: Any?, taskType: Int) {
        this.taskType = taskType
        this.target = target
        this.value = value
        this.extra = extra
    }

    /**
     * Fixes the type to 12, so run() initializes the processor with the range and then resolves
     * the completer.
     */
    public constructor(b: GlSurfaceProcessor, c1: RangeSpec, d1: ResultCompleter<Any?>) : this(b, c1, d1, 12) {
        val map: Map<*, *> = Collections.EMPTY_MAP
    }

    /**
     * Fixes the type to 15, which is the same init-and-complete step as type 12 but on the dual
     * renderer.
     */
    public constructor(b: DualSurfaceRenderer, c1: RangeSpec, d1: ResultCompleter<Any?>) : this(b, c1, d1, 15) {
        val map: Map<*, *> = Collections.EMPTY_MAP
    }

    /**
     * Dispatches on taskType, and every branch casts the three slots before using them.
     */
    override fun run() {
        when (taskType) {
            0 -> {
                // The binding's handler must be a BitmapHandler, or the cast below throws before
                // the bitmap is delivered.
                val frameInfo: FrameInfo = extra as FrameInfo
                ((target as PreviewBinding).handler as BitmapHandler).handle(value as Bitmap, frameInfo)
            }
            1 -> {
                val handler: SessionHandler = target as SessionHandler
                val builder: ListBuilder<*> = value as ListBuilder<*>
                val context: CallContext = extra as CallContext
                val relay = handler.relay
                // The builder is built before the record is updated, so the update receives a
                // fixed list of entries rather than the live builder.
                val entries = builder.build()
                val identity = handler.identity
                val name = identity.name as String?
                val label = identity.label as String?
                val state: SessionState = relay.state as SessionState
                val record = state.record
                RecordUpdater.update(record, entries, name, label)
                val stateRelay = state.relay
                // The call context is attached before the snapshot is taken, so the dispatched
                // snapshot and the context argument refer to the same call.
                record.callContext = context
                stateRelay.dispatch(record.snapshot(), context)
            }
            2 -> {
                val task: SelectionTask = target as SelectionTask
                val selectedId: String? = value as String?
                val entry: ItemEntry = extra as ItemEntry
                val client: SelectionClient = task.holder.client as SelectionClient
                val tracker = client.tracker
                // The selection id is stored even when the entry has no item, and refresh runs in
                // both cases.
                client.selectedId = selectedId
                val item = entry.getItem()
                if (item != null) {
                    // A null item leaves both the cache and the dirty flag untouched, so refresh
                    // then sees only the new selection id.
                    tracker.registry.cache.entries.put(entry.getIndex(), item)
                    tracker.dirty = true
                }
                tracker.refresh()
            }
            3 -> {
                val sink: ByteSink = target as ByteSink
                val bytes: ByteArray = value as ByteArray
                // Any exception from the write is dropped, so the caller gets no signal that the
                // bytes were lost.
                try {
                    sink.output.write(bytes)
                } catch (e: Exception) {
                }
            }
            4 -> {
                val handler: WebLoginHandler = target as WebLoginHandler
                val request: LoginRequest = value as LoginRequest
                val bundle: Bundle? = extra as Bundle?
                var error: SdkException? = null
                // On success the early return skips the failure path. If validate or the first
                // complete throws SdkException, complete is called again with a null bundle and
                // that exception.
                try {
                    handler.validate(request, bundle)
                    handler.complete(request, bundle, null)
                    return
                } catch (e: SdkException) {
                    error = e
                }
                handler.complete(request, null, error)
            }
            5 -> {
                val handler: NativeLoginHandler = target as NativeLoginHandler
                val request: LoginRequest = value as LoginRequest
                val bundle: Bundle? = extra as Bundle?
                try {
                    handler.validate(request, bundle)
                    handler.handleSuccess(request, bundle)
                } catch (e: ServiceException) {
                    val requestError = e.requestError
                    handler.handleError(request, requestError.errorType, requestError.errorMessage(), requestError.errorCode.toString())
                } catch (e: SdkException) {
                    handler.handleError(request, null, e.message, null)
                }
            }
            6 -> {
                val th: Throwable? = target as Throwable?
                val relay: ResultRelay = value as ResultRelay
                val list: List<*>? = extra as List<*>?
                if (th != null) {
                    relay.listener.onError(th)
                } else {
                    relay.listener.onResult(list)
                }
            }
            7 -> {
                val arrayList: ArrayList<*> = target as ArrayList<*>
                val observer: D_2 = value as D_2
                val cameraId: String? = extra as String?
                try {
                    val size = arrayList.size
                    var found: CameraInfoRecord? = null
                    // This is a linear scan that stops at the first record whose camera id equals
                    // cameraId by value. A null cameraId matches only a record with a null id, and
                    // no match leaves the observer unattached.
                    for (i in 0 until size) {
                        val element = arrayList[i]
                        if ((element as CameraInfoRecord).getCameraId() == cameraId) {
                            found = element
                            break
                        }
                    }
                    found?.getStateData()?.j(observer)
                } catch (e: IllegalArgumentException) {
                }
            }
            8 -> {
                val session: CaptureSession = target as CaptureSession
                val listener: CaptureListener = value as CaptureListener
                // requireNonNull throws before the listener is called if the session has no
                // config.
                listener.onCaptured(CaptureResult(extra as ImageFrame, Objects.requireNonNull(session.config)))
            }
            9 -> {
                val client: WebViewClientHost = target as WebViewClientHost
                val view: WebView = value as WebView
                val request: ClientCertRequest = extra as ClientCertRequest
                val api = client.api
                val s1: FunctionDispatch = FunctionDispatch(11)
                val registrar = api.registrar
                // The client must already be registered with the instance manager. Otherwise the
                // error is built and nothing is sent over the channel.
                if (!(registrar.instanceManager as InstanceManager).containsInstance(client)) {
                    EncoderRegistry.newError("missing-instance-error", "Callback to `WebViewClient.onReceivedClientCertRequest` failed because native instance was not in the instance manager.", "")
                } else {
                    val messenger: Messenger = registrar.binaryMessenger as Messenger
                    val codec: BinaryCodec<Any?> = registrar.codec
                    // Sends the client, view and request as a three-element list on the named
                    // channel, and the reply goes to a ResultAdapter tagged 20.
                    PigeonRequest(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest", codec, null).send(listOf(client, view, request), ResultAdapter(s1, 20))
                }
            }
            10 -> {
                val client: WebViewClientHost = target as WebViewClientHost
                val view: WebView = value as WebView
                val request: WebResourceRequest = extra as WebResourceRequest
                val api = client.api
                val s1: FunctionDispatch = FunctionDispatch(11)
                val registrar = api.registrar
                // Follows the same registration check as type 9, but for the request-loading
                // callback.
                if (!(registrar.instanceManager as InstanceManager).containsInstance(client)) {
                    EncoderRegistry.newError("missing-instance-error", "Callback to `WebViewClient.requestLoading` failed because native instance was not in the instance manager.", "")
                } else {
                    val messenger: Messenger = registrar.binaryMessenger as Messenger
                    val codec: BinaryCodec<Any?> = registrar.codec
                    // Uses a different channel name from type 9, and its reply adapter is tagged
                    // 21 instead of 20.
                    PigeonRequest(messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading", codec, null).send(listOf(client, view, request), ResultAdapter(s1, 21))
                }
            }
            11 -> {
                val initializer: EmojiInitializer = target as EmojiInitializer
                val loadCallback: LoadCallback = value as LoadCallback
                val emojiThreadPoolExecutor: ThreadPoolExecutor = extra as ThreadPoolExecutor
                try {
                    val fontConfig = FontConfigFactory.create(initializer.context)
                    // A missing font configuration is turned into an exception so it takes the
                    // same catch path as a load failure.
                    if (fontConfig == null) {
                        throw RuntimeException("EmojiCompat font provider not available on this device.")
                    }
                    val fontLoader: FontLoader = fontConfig.loader as FontLoader
                    // The executor is installed on the loader under its lock before load is
                    // called, so the load work runs on the given pool.
                    synchronized(fontLoader.lock) {
                        fontLoader.executor = emojiThreadPoolExecutor
                    }
                    fontConfig.loader.load(LoaderCallback(loadCallback, emojiThreadPoolExecutor))
                } catch (e: Throwable) {
                    loadCallback.onFailed(e)
                    emojiThreadPoolExecutor.shutdown()
                }
            }
            12 -> {
                val processor: GlSurfaceProcessor = target as GlSurfaceProcessor
                val dynamicRange: RangeSpec = value as RangeSpec
                val map: Map<*, *> = Collections.EMPTY_MAP
                val completer: ResultCompleter<Any?> = extra as ResultCompleter<Any?>
                try {
                    // The completer is resolved with null on success or with the RuntimeException
                    // on failure. Other throwables propagate and leave the completer unresolved.
                    processor.a.init(dynamicRange)
                    completer.set(null)
                } catch (e: RuntimeException) {
                    completer.setException(e)
                }
            }
            13 -> {
                val processor: GlSurfaceProcessor = target as GlSurfaceProcessor
                val ifReleased: Runnable = value as Runnable
                val otherwise: Runnable = extra as Runnable
                // The released flag is read on whatever thread runs this task, and exactly one of
                // the two runnables is invoked.
                if (processor.released) {
                    ifReleased.run()
                } else {
                    otherwise.run()
                }
            }
            14 -> {
                (target as SurfaceProcessorNode).handleEntry(value as SurfaceEdge, extra as Map.Entry<*, *>)
            }
            15 -> {
                val renderer: DualSurfaceRenderer = target as DualSurfaceRenderer
                val dynamicRange: RangeSpec = value as RangeSpec
                val map: Map<*, *> = Collections.EMPTY_MAP
                val completer: ResultCompleter<Any?> = extra as ResultCompleter<Any?>
                try {
                    // Works like type 12 on the dual renderer: success resolves with null, and a
                    // RuntimeException fails the completer.
                    renderer.a.init(dynamicRange)
                    completer.set(null)
                } catch (e: RuntimeException) {
                    completer.setException(e)
                }
            }
            16 -> {
                val renderer: DualSurfaceRenderer = target as DualSurfaceRenderer
                val ifReleased: Runnable = value as Runnable
                val otherwise: Runnable = extra as Runnable
                // Works like type 13: exactly one runnable runs, chosen by the renderer's released
                // flag.
                if (renderer.released) {
                    ifReleased.run()
                } else {
                    otherwise.run()
                }
            }
            17 -> {
                val viewGroup: ViewGroup = target as ViewGroup
                val view: View? = value as View?
                val effect: ViewTransitionEffect = extra as ViewTransitionEffect
                // The view transition is ended before the host is told the effect has completed.
                viewGroup.endViewTransition(view)
                (effect.owner.host as FragmentHostContext).complete(effect)
            }
            18 -> {
                val callbackDispatcher: MediaProcessor = target as MediaProcessor
                val key: String? = value as String?
                val list: List<*>? = extra as List<*>?
                callbackDispatcher.reportProgress(key, 1.0)
                val queuedEvent = callbackDispatcher.renderJobs.remove(key) as QueuedEvent?
                if (queuedEvent != null && queuedEvent.completed.compareAndSet(false, true)) {
                    queuedEvent.result.success(list)
                }
            }
            19 -> {
                val atomicReference: AtomicReference<*> = target as AtomicReference<*>
                val audioExtractConfig: AudioExtractConfig = value as AudioExtractConfig
                val file: File = extra as File
                // A pending handle is cancelled before the output is removed. The output is removed
                // whether or not a handle was present.
                val handle = atomicReference.get() as CancelHandle?
                if (handle != null) {
                    handle.dispose()
                }
                AudioProbe.cleanup(audioExtractConfig, file)
            }
            20 -> {
                val handler: SurfaceRequestHandler = target as SurfaceRequestHandler
                val n0: SurfaceRequestInfo = value as SurfaceRequestInfo
                val timebase: Timebase = extra as Timebase
                // A request whose serviced future is already done is ignored outright, and the
                // session state is not consulted.
                var ignore = n0.servicedState.future.isDone
                if (!ignore) {
                    val current: EncoderSession = handler.recorder.encoderSession
                    // A session that already serves this request is kept while a persistent recording runs.
                    when ((current.state as EncoderSessionState).ordinal) {
                        // The states with ordinals 0, 2 and 4 never cause a skip. Ordinals 1 and 3
                        // skip only when the current session holds this very request object and no
                        // persistent recording is in progress.
                        0, 2, 4 -> {
                        }
                        1, 3 -> {
                            if ((current.surfaceRequest as SurfaceRequestInfo?) === n0 && !handler.recorder.isPersistentRecordingInProgress()) {
                                ignore = true
                            }
                        }
                        else -> throw IllegalStateException("State " + (current.state as EncoderSessionState) + " is not handled")
                    }
                }
                if (ignore) {
                    CompatLogger.warn("Recorder", "Ignore the SurfaceRequest " + n0 + " isServiced: " + n0.servicedState.future.isDone + " VideoEncoderSession: " + handler.recorder.encoderSession + " has been configured with a persistent in-progress recording.")
                    return
                }
                // A fresh session is built from the recorder's encoder factory and executors, and
                // it replaces the current session further down.
                val g1: VideoRecorder = handler.recorder
                val session: EncoderSession = EncoderSession(g1.encoderFactory, g1.sequentialExecutor, g1.executor)
                val mediaSpec: MediaSpecInfo = VideoRecorder.resolveMediaSpec(handler.recorder.mediaSpecSource) as MediaSpecInfo
                val dynamicRange: RangeSpec = n0.dynamicRange
                val mimeInfo = VideoConfigResolver.resolveMimeInfo(dynamicRange, mediaSpec, handler.recorder.encoderProfiles)
                val videoSpec = mediaSpec.videoSpec
                val resolution: Size = n0.resolution
                val frameRateRange: Range<*> = n0.frameRateRange
                val profile = mimeInfo.profile
                // A resolved profile selects the profile-aware resolver, otherwise the default
                // resolver is used. Both receive the same timebase, video spec, resolution,
                // dynamic range and frame-rate range.
                var config: EncoderConfig = (if (profile != null) {
                    ProfileEncoderConfigResolver(mimeInfo.mimeType, timebase, videoSpec, resolution, profile, dynamicRange, frameRateRange)
                } else {
                    DefaultEncoderConfigResolver(mimeInfo.mimeType, timebase, videoSpec, resolution, dynamicRange, frameRateRange)
                }).get() as EncoderConfig
                val dataSpaceFixEnabled = handler.recorder.dataSpaceFixEnabled
                // The data space is replaced only when it is UNSPECIFIED, the recorder's fix flag
                // is on, and the device has the default-data-space quirk.
                if (config.dataSpace == DataSpace.UNSPECIFIED) {
                    val quirk = DeviceQuirks.quirks.get(MediaCodecDefaultDataSpaceQuirk::class.java) as MediaCodecDefaultDataSpaceQuirk?
                    if (dataSpaceFixEnabled && quirk != null) {
                        val fallback = DataSpace.DEFAULT
                        // The builder copies every field of the resolved config, and the second
                        // dataSpace assignment then overrides the copied value with DEFAULT.
                        val builder: EncoderConfigBuilder = EncoderConfigBuilder(0)
                        builder.mimeType = config.mimeType
                        builder.profile = config.profile
                        builder.inputTimebase = config.inputTimebase
                        builder.resolution = config.resolution
                        builder.colorFormat = config.colorFormat
                        builder.dataSpace = config.dataSpace
                        builder.frameRate = config.frameRate
                        builder.captureFrameRate = config.captureFrameRate
                        builder.iFrameInterval = config.iFrameInterval
                        builder.bitrate = config.bitrate
                        builder.dataSpace = fallback
                        config = builder.build()
                    }
                }
                // The final config is stored on the recorder before configuration starts, whatever
                // the outcome.
                handler.recorder.videoEncoderConfig = config
                // A session that is not in its first state gets an already-failed future instead
                // of being configured.
                val configureFuture = if ((session.state as EncoderSessionState).ordinal != 0) {
                    FailedFuture(IllegalStateException("configure() shouldn't be called in " + (session.state as EncoderSessionState)), 1)
                } else {
                    // The state and the request are set before the start, release and configure
                    // futures are created, so those futures see an initializing session.
                    session.state = EncoderSessionState.INITIALIZING
                    session.surfaceRequest = n0
                    CompatLogger.debug("VideoEncoderSession", "Create VideoEncoderSession: " + session)
                    session.startFuture = FutureAdapter.getFuture(SessionFutureTask(session, 0))
                    session.releaseFuture = FutureAdapter.getFuture(SessionFutureTask(session, 1))
                    val configured = FutureAdapter.getFuture(DispatchCallback(session, n0, config, 6))
                    // The configure outcome is also reported to the session on the session's own
                    // executor, through a callback tagged 21.
                    FutureUtils.addCallback(configured, TaggedCallback(session, 21), session.executor as Executor)
                    FutureUtils.nonCancelling(configured)
                }
                val g2: VideoRecorder = handler.recorder
                // The recorder points at the new session before configuration finishes, even if
                // configuring fails. The follow-up callback runs on the sequential executor.
                g2.encoderSession = session
                FutureUtils.addCallback(configureFuture, f(14, handler, session), g2.sequentialExecutor)
            }
            21 -> {
                val atomicBoolean: AtomicBoolean = target as AtomicBoolean
                val edge: SurfaceEdge = value as SurfaceEdge
                val listener: SurfaceListener = extra as SurfaceListener
                // This must run on the main thread; the check fails otherwise, before any state is
                // changed.
                StateChecks.checkState("Surface update cancellation should only occur on main thread.", Threads.isMainThread())
                // The flag is set before the listener is removed from both the pending list and
                // the edge's listener list.
                atomicBoolean.set(true)
                (edge.callbacks.pending as ArrayList<Any?>).remove(listener)
                edge.listeners.remove(listener)
            }
            22 -> {
                val cleanupTask: CleanupTask = target as CleanupTask
                val errorHandler: ErrorCallback = value as ErrorCallback
                val exception: Exception? = extra as Exception?
                cleanupTask.invoke()
                errorHandler.invoke(exception)
            }
            23 -> {
                val mainActivity: MainActivity = target as MainActivity
                val intent: Intent? = value as Intent?
                val callback: ErrorCallback = extra as ErrorCallback
                var map: Map<*, *>? = null
                // A parse failure leaves the map null, and the callback is still posted to the UI
                // thread with that null map.
                try {
                    map = mainActivity.parseIntent(intent)
                } catch (e: Exception) {
                }
                mainActivity.runOnUiThread(TaskDispatcher(18, callback, map))
            }
            24 -> {
                val mainActivity: MainActivity = target as MainActivity
                val map: Map<*, *>? = value as Map<*, *>?
                val bridgeResult: FlutterResult = extra as FlutterResult
                // The config is applied on the current thread, and only the Flutter reply is
                // posted to the UI thread.
                mainActivity.applyConfig(map)
                mainActivity.runOnUiThread(ResultRunnable(bridgeResult, 4))
            }
            25 -> {
                val result: FlutterResult = target as FlutterResult
                val appLink = Pair("appLink", value as String?)
                val installReferrer = Pair("installReferrer", extra as String?)
                // Replies with a two-key map, and either value may be null.
                result.success(mapOf(appLink, installReferrer))
            }
            26 -> {
                val mainActivity: MainActivity = target as MainActivity
                val shortcut: ShortcutInfoCompat = value as ShortcutInfoCompat
                val completion: ErrorCallback = extra as ErrorCallback
                // From API 26 the shortcut is pinned through ShortcutManager. Below that, an
                // install-shortcut broadcast is sent only if pinning is reported as supported;
                // otherwise nothing is sent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ShortcutManagerCalls.requestPin(mainActivity.getSystemService(ShortcutManager::class.java), shortcut.toShortcutInfo())
                } else if (ShortcutManagerCompat.isRequestPinShortcutSupported(mainActivity)) {
                    val intent = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                    val intentArr: Array<Intent> = shortcut.intents
                    // The broadcast carries the last of the shortcut's intents, so the shortcut
                    // must have at least one intent.
                    intent.putExtra("android.intent.extra.shortcut.INTENT", intentArr[intentArr.size - 1]).putExtra("android.intent.extra.shortcut.NAME", shortcut.shortLabel.toString())
                    val iconCompat: IconCompat? = shortcut.icon
                    if (iconCompat != null) {
                        val context: Context = mainActivity
                        // For resource icons the id is looked up again by name. For a name such as
                        // "pkg:drawable/icon", resPackage is "pkg", type is "drawable" and entry
                        // is "icon".
                        if (iconCompat.mType == IconCompat.TYPE_RESOURCE) {
                            val obj: Any? = iconCompat.toBundle().get("obj")
                            if (obj != null) {
                                val resourceName: String = obj as String
                                if (resourceName.contains(":")) {
                                    val nameParts = resourceName.split(":")
                                    val typeAndEntry = nameParts[1]
                                    val type = typeAndEntry.split("/")[0]
                                    val entry = typeAndEntry.split("/")[1]
                                    val resPackage = resourceName.split(":")[0]
                                    if ("0_resource_name_obfuscated" == entry) {
                                        Log.i("IconCompat", "Found obfuscated resource, not trying to update resource id for it")
                                    } else {
                                        val packageName: String = iconCompat.getResPackage()
                                        var resources: Resources? = null
                                        // The "android" package resolves against system resources.
                                        // Any other package is looked up through the package
                                        // manager, and a missing package is only logged.
                                        if ("android" == packageName) {
                                            resources = Resources.getSystem()
                                        } else {
                                            val packageManager = context.packageManager
                                            try {
                                                val applicationInfo: ApplicationInfo? = packageManager.getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES)
                                                if (applicationInfo != null) {
                                                    resources = packageManager.getResourcesForApplication(applicationInfo)
                                                }
                                            } catch (e: PackageManager.NameNotFoundException) {
                                                Log.e("IconCompat", "Unable to find pkg=" + packageName + " for icon", e)
                                            }
                                        }
                                        val identifier: Int = resources!!.getIdentifier(entry, type, resPackage)
                                        // The stored id is overwritten only when the lookup
                                        // returns a different value.
                                        if (iconCompat.mInt1 != identifier) {
                                            Log.i("IconCompat", "Id has changed for " + packageName + " " + resourceName)
                                            iconCompat.mInt1 = identifier
                                        }
                                    }
                                }
                            }
                        }
                        when (iconCompat.mType) {
                            // Bitmap and adaptive-bitmap icons both travel as the ICON extra. A
                            // resource icon travels as a ShortcutIconResource, and any other icon
                            // type throws.
                            IconCompat.TYPE_BITMAP -> {
                                intent.putExtra("android.intent.extra.shortcut.ICON", iconCompat.bitmap)
                            }
                            IconCompat.TYPE_RESOURCE -> {
                                try {
                                    intent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(context.createPackageContext(iconCompat.getResPackage(), 0), iconCompat.mInt1))
                                } catch (e: PackageManager.NameNotFoundException) {
                                    // A package that cannot be opened for the icon is reported as
                                    // an IllegalArgumentException that keeps the original as its
                                    // cause.
                                    throw IllegalArgumentException("Can't find package " + iconCompat.toBundle().get("obj"), e)
                                }
                            }
                            IconCompat.TYPE_ADAPTIVE_BITMAP -> {
                                intent.putExtra("android.intent.extra.shortcut.ICON", iconCompat.bitmap)
                            }
                            else -> throw IllegalArgumentException("Icon type not supported for intent shortcuts")
                        }
                    }
                    mainActivity.sendBroadcast(intent)
                }
                // Every path that reaches here reports TRUE, including the older-API case where
                // pinning was not supported and nothing was sent.
                completion.invoke(java.lang.Boolean.TRUE)
            }
            27 -> {
                val processor: IntentProcessor = target as IntentProcessor
                val intent: Intent? = value as Intent?
                val taskCompletionSource: TaskCompletionSource<Void?> = extra as TaskCompletionSource<Void?>
                try {
                    processor.process(intent)
                } finally {
                    // The completion source is resolved even when processing throws, and the
                    // exception still propagates afterwards.
                    taskCompletionSource.setResult(null)
                }
            }
            28 -> {
                val capture: AudioCapture = target as AudioCapture
                val executor: Executor = value as Executor
                val callback: f = extra as f
                val ordinal = capture.state.ordinal
                // The callback can be registered only in the state with ordinal 0. Ordinals 1 and
                // 2 throw AssertionError, and any other state silently leaves the callback
                // unchanged.
                if (ordinal != 0) {
                    if (ordinal == 1 || ordinal == 2) {
                        throw AssertionError("The audio recording callback must be registered before the audio source is started.")
                    }
                } else {
                    capture.callbackExecutor = executor
                    capture.callback = callback
                }
            }
            else -> {
                val wrapper: AudioStreamWrapper = target as AudioStreamWrapper
                val callback: StreamCallback = value as StreamCallback
                val executor: SerialExecutor = extra as SerialExecutor
                val stream = wrapper.stream
                // Fails if the stream has already started, before any callback field is changed.
                StateChecks.checkState("AudioStream can not be started when setCallback.", !stream.started.get())
                stream.verifyState()
                stream.callback = callback
                stream.callbackExecutor = executor
                // On API 29 and up any existing recording callback is unregistered first. Because
                // the field is not cleared, that same object is then registered again with the new
                // executor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val existing = stream.recordingCallback
                    if (existing != null) {
                        AudioRecordCompat.unregisterCallback(stream.audioRecord, existing)
                    }
                    if (stream.recordingCallback == null) {
                        // A recording callback is created only on first use and is reused on later
                        // calls.
                        stream.recordingCallback = RecordingCallback(stream)
                    }
                    AudioRecordCompat.registerCallback(stream.audioRecord, executor, stream.recordingCallback)
                }
            }
        }
    }
}
