package app.media

import activityresult.ActivityResultListener
import activityresult.ResultData
import android.graphics.Rect
import android.net.ConnectivityManager
import android.os.StatFs
import android.util.Log
import android.widget.TextView
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk
import autofill.AutofillSettings
import base.TaggedValue
import camera.QuirkSet
import channels.ChannelReply
import channels.EditingState
import channels.InputConfiguration
import checks.StateCheck
import collectors.CollectorBridge
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.tasks.TaskCompletionSource
import concurrent.CompleterAttacher
import concurrent.FutureCompleter
import core.UnitValue
import coroutines.Resumption
import di.ProviderFactory
import errors.ErrorCode
import flow.DataFlow
import flow.SourceFlow
import flow.ValueCollector
import fragment.FragmentController
import fragment.FragmentHostCallback
import fragment.IntentSenderLaunch
import functions.TwoArgFunction
import futures.ChainedFuture
import futures.CombinedListFuture
import futures.OutcomeCallback
import geometry.BoundsAccumulator
import inject.ValueProvider
import intrinsics.SuspendMarker
import lambdas.SingleArgFunction
import listeners.ListenerBinding
import location.FusedLocationTracker
import location.LocationServiceCheck
import locationservice.BaseServiceProxy
import locationservice.LocationApiClient
import locationservice.LocationServiceClient
import locationservice.LocationServiceProxy
import locationservice.ParcelHelper
import locationservice.TaskCallback
import logging.CameraLog
import messaging.CallHandler
import messaging.MethodInvocation
import messaging.ResultSink
import request.LocationRequestData
import settings.SettingsSnapshot
import store.RecoveryHandler
import store.StoreCorruptionError
import store.ValueStore
import suspension.SuspendFrame
import text.TextViewHelper
import transforms.TransformStep
import video.FileOutputOptions
import video.VideoRecorder
import java.util.Collections
import java.util.HashMap

/**
 * One adapter type serving many callback roles: [variant] selects the role and
 * [target] holds the object the role works on.
 */
class CallbackAdapter : com.google.android.gms.common.api.internal.n_2,
    DataFlow,
    RecoveryHandler,
    CompleterAttacher,
    com.google.android.gms.common.api.internal.l_2,
    ValueStore,
    ActivityResultListener,
    com.dexterous.flutterlocalnotifications.g_2,
    OutcomeCallback,
    ProviderFactory,
    CallHandler {

    @JvmField
    val variant: Int

    @JvmField
    var target: Any? = null

    constructor(variant: Int) {
        this.variant = variant
    }

    /**
     * Only the request is stored; accept() reads it back from target.
     */
    constructor(client: LocationApiClient, request: LocationRequestData) {
        variant = 1
        target = request
    }

    constructor(target: Any?, variant: Int) {
        this.variant = variant
        this.target = target
    }

    constructor(binding: ListenerBinding, holder: com.google.android.gms.common.api.internal.k_2) {
        variant = 21
        target = binding
    }

    constructor(snapshot: SettingsSnapshot) {
        variant = 19
        // The values are copied before being wrapped, so later changes to the snapshot do not show
        // through, and callers cannot modify the map.
        target = Collections.unmodifiableMap(HashMap(snapshot.values))
    }

    constructor(outputOptions: FileOutputOptions) {
        variant = 24
        target = outputOptions
    }

    constructor(quirks: QuirkSet) {
        variant = 13
        // Null when the quirk set has no such quirk.
        target = quirks.find(IncorrectJpegMetadataQuirk::class.java) as IncorrectJpegMetadataQuirk?
    }

    constructor(view: TextView) {
        variant = 15
        target = TextViewHelper(view)
    }

    override fun onFailure(e: Throwable) {
        val recorder = target as VideoRecorder
        StateCheck.verify("In-progress recording shouldn't be null", recorder.activeRecording != null)
        // A recording that has already ended is not finalized again.
        if (!recorder.activeRecording.ended) {
            CameraLog.debug("Recorder", "Encodings end with error: $e")
            // Code 8 is used when there is no audio encoder, 6 otherwise; the error is passed on
            // as the cause.
            recorder.finalizeRecording(if (recorder.audioEncoder == null) 8 else 6, e)
        }
    }

    override fun accept(o: Any?, o1: Any?) {
        val client = o as LocationServiceClient
        val source = o1 as TaskCompletionSource<*>
        val callback = TaskCallback(0, source)
        val proxy: BaseServiceProxy = client.j() as LocationServiceProxy
        val request = target as LocationRequestData
        val parcel = proxy.obtainParcel()
        // The callback binder is written before the request, and the call goes out as transaction
        // 2.
        parcel.writeStrongBinder(callback)
        ParcelHelper.writeTyped(parcel, request)
        proxy.transact(parcel, 2)
    }

    override fun attachCompleter(completer: FutureCompleter): Any? {
        when (variant) {
            // Variant 8 holds a ChainedFuture; every other variant is cast to CombinedListFuture.
            8 -> {
                val chain = target as ChainedFuture
                // A second attach fails, so each future gets exactly one completer.
                StateCheck.verify("The result can only set once!", chain.completer == null)
                chain.completer = completer
                return "FutureChain[$chain]"
            }
            else -> {
                val listFuture = target as CombinedListFuture
                StateCheck.verify("The result can only set once!", listFuture.completer == null)
                listFuture.completer = completer
                return "ListFuture[$this]"
            }
        }
    }

    override fun onResult(o: Any?) {
        val result = o as ResultData
        val controller = target as FragmentController
        // Pending launches are matched to results oldest-first. An empty queue, or a fragment that
        // is no longer active, drops the result with a warning.
        val launch = controller.pendingIntentSenders.pollFirst() as IntentSenderLaunch?
        if (launch == null) {
            Log.w("FragmentManager", "No IntentSenders were started for $this")
            return
        }
        val who = launch.who
        val requestCode = launch.requestCode
        val fragment = controller.fragmentStore.findActive(who)
        if (fragment == null) {
            Log.w("FragmentManager", "Intent Sender result delivered for unknown Fragment $who")
            return
        }
        fragment.deliverResult(requestCode, result.resultCode, result.data)
    }

    override fun update(transform: TwoArgFunction, frame: SuspendFrame): Any? {
        return (target as ValueStore).update(TransformStep(transform, null), frame)
    }

    override fun f(o: Any?) {
        val tracker = o as FusedLocationTracker
        val availability = target as LocationAvailability
        synchronized(tracker) {
            // An error is reported only when availability.d is at least 1000 and location services
            // are off.
            if (!(availability.d < 1000) && !LocationServiceCheck.isEnabled(tracker.context)) {
                val errorCallback = tracker.callbacks.errorCallback
                if (errorCallback != null) {
                    errorCallback.onError(ErrorCode.locationServicesDisabled)
                }
            }
        }
    }

    override fun g() {
        (target as ResultSink).error("permissionRequestInProgress", "Another permission request is already in progress", null)
    }

    override fun get(): Any? {
        val delegate: ValueProvider? = target as ProviderFactory?
        if (delegate == null) {
            throw IllegalStateException()
        }
        return delegate.get()
    }

    override fun getData(): DataFlow {
        return (target as ValueStore).getData()
    }

    override fun recover(error: StoreCorruptionError): Any? {
        return (target as SingleArgFunction).invoke(error)
    }

    fun availableBytes(): Long {
        val options = target as FileOutputOptions
        try {
            if (options !is FileOutputOptions) {
                throw AssertionError("Unknown OutputOptions: $options")
            }
            val parentFile = options.settings.file.parentFile
            // A file with no parent throws here; the catch below absorbs it.
            val path = parentFile!!.path
            return StatFs(path).availableBytes
        } catch (e: RuntimeException) {
            CameraLog.warn("OutputStorageImpl", "Fail to access the available bytes.", e)
            // Any runtime failure reports Long.MAX_VALUE instead of propagating.
            return Long.MAX_VALUE
        }
    }

    fun runHostUpdate() {
        (target as FragmentHostCallback).manager.flushPending()
    }

    fun attachClient(clientId: Int, configuration: InputConfiguration) {
        val plugin = target as io.flutter.plugin.editing.k_2
        plugin.d()
        plugin.f_2 = configuration
        plugin.e = TaggedValue(io.flutter.plugin.editing.j.FRAMEWORK_CLIENT, clientId, 12)
        // The old h receives the plugin before it is replaced; the new h receives it at the end.
        plugin.h.e(plugin)
        val autofill: AutofillSettings? = configuration.autofill
        plugin.h = io.flutter.plugin.editing.f(
            if (autofill != null) autofill.editState as EditingState? else null,
            plugin.a
        )
        plugin.e(configuration)
        plugin.i = true
        if (plugin.e.payload as io.flutter.plugin.editing.j == io.flutter.plugin.editing.j.VIRTUAL_DISPLAY_PLATFORM_VIEW) {
            plugin.p = false
        }
        plugin.m = null
        plugin.h.a(plugin)
    }

    fun updateEditableBounds(width: Double, height: Double, transform: DoubleArray) {
        val plugin = target as io.flutter.plugin.editing.k_2
        // minX, maxX, minY, maxY of the transformed box
        val bounds = DoubleArray(4)
        // The matrix is read as 4x4 column-major: indices 12 and 13 are the translation, and 15 is
        // the w divisor.
        val isAffine = transform[3] == 0.0 && transform[7] == 0.0 && transform[15] == 1.0
        val translateX = transform[12]
        val w = transform[15]
        // The box starts as the transformed origin. For example, transform[12] = 10 with w = 1
        // gives both minX and maxX = 10. The accumulator then adds the other three corners.
        bounds[1] = translateX / w
        bounds[0] = bounds[1]
        bounds[3] = transform[13] / w
        bounds[2] = bounds[3]
        val accumulator = BoundsAccumulator(isAffine, transform, bounds)
        accumulator.include(width, 0.0)
        accumulator.include(width, height)
        accumulator.include(0.0, height)
        val density = plugin.a.context.resources.displayMetrics.density
        val scale = density.toDouble()
        // Left and top are truncated while right and bottom are rounded up, so the rect covers
        // fractional edges. For example, maxX 10.2 at density 2 gives 20.4, which becomes 21.
        plugin.m = Rect(
            (bounds[0] * scale).toInt(), (bounds[2] * scale).toInt(), Math.ceil(bounds[1] * scale).toInt(),
            Math.ceil(bounds[3] * scale).toInt()
        )
    }

    override fun n(z: Boolean) {
        (target as ResultSink).success(z)
    }

    fun applyEditingState(state: EditingState) {
        val plugin = target as io.flutter.plugin.editing.k_2
        val view = plugin.a
        // If the flag is already set, no comparison is needed; input restarts below regardless.
        if (!plugin.i) {
            val previous = plugin.o
            if (previous != null) {
                val start = previous.composingStart
                if (start >= 0) {
                    val end = previous.composingEnd
                    if (end > start) {
                        // Restart input unless the composing text is unchanged.
                        val length = end - start
                        val newEnd = state.composingEnd
                        val newStart = state.composingStart
                        var changed = true
                        // The text is unchanged when the lengths match and each character matches.
                        // For example, old "ab" at 3..5 and new "ab" at 0..2 counts as unchanged.
                        if (length == newEnd - newStart) {
                            var offset = 0
                            while (true) {
                                if (offset >= length) {
                                    changed = false
                                    break
                                }
                                if (previous.text[offset + start] != state.text[offset + newStart]) {
                                    break
                                }
                                offset++
                            }
                        }
                        plugin.i = changed
                    }
                }
            }
        }
        plugin.o = state
        plugin.h.f(state)
        if (plugin.i) {
            plugin.b.restartInput(view)
            // Cleared after restarting so the next state is compared afresh.
            plugin.i = false
        }
    }

    override fun onMethodCall(call: MethodInvocation, result: ResultSink) {
        // Only "check" is answered; every other method replies notImplemented.
        if ("check" == call.method) {
            val connectivityManager = (target as ConnectivityHelper).manager as ConnectivityManager
            val list = ConnectivityHelper.connectionTypes(
                connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            )
            (result as ChannelReply).success(list)
            return
        }
        (result as ChannelReply).notImplemented()
    }

    override fun onSuccess(o: Any?) {
        CameraLog.debug("Recorder", "Encodings end successfully.")
        val recorder = target as VideoRecorder
        // The success path still finalizes with whatever error code and cause the recorder stored
        // earlier.
        recorder.finalizeRecording(recorder.finalErrorCode, recorder.finalErrorCause)
    }

    fun attachPlatformViewClient(viewId: Int, usesVirtualDisplay: Boolean) {
        val plugin = target as io.flutter.plugin.editing.k_2
        val view = plugin.a
        // A virtual-display view takes focus and restarts input at once; a physical-display view
        // does neither.
        if (usesVirtualDisplay) {
            view.requestFocus()
            plugin.e = TaggedValue(io.flutter.plugin.editing.j.VIRTUAL_DISPLAY_PLATFORM_VIEW, viewId, 12)
            plugin.b.restartInput(view)
            plugin.i = false
            return
        }
        plugin.e = TaggedValue(io.flutter.plugin.editing.j.PHYSICAL_DISPLAY_PLATFORM_VIEW, viewId, 12)
        plugin.j_2 = null
    }

    override fun collect(collector: ValueCollector, continuation: Resumption): Any? {
        val result = (target as SourceFlow).collect(CollectorBridge(collector, 1), continuation)
        // A suspension marker is passed through unchanged; a completed collect returns Unit.
        if (result === SuspendMarker.COROUTINE_SUSPENDED) {
            return result
        }
        return UnitValue.INSTANCE
    }

    companion object {
        /** Sets the delegate once; a second call fails. */
        @JvmStatic
        fun assignDelegate(adapter: CallbackAdapter, delegate: ProviderFactory) {
            // Any non-null target, including one set by a constructor, makes this call throw.
            if (adapter.target as ProviderFactory? != null) {
                throw IllegalStateException()
            }
            adapter.target = delegate
        }
    }
}
