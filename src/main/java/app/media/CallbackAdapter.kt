/*
 * Routes many unrelated callback interfaces through one class: the constructor that is used sets
 * `variant` and `target`, and each interface method casts `target` to the type it needs and
 * forwards the work to it. Only `attachCompleter` reads `variant`. Every other method assumes the
 * adapter was built with a matching target, so a mismatched target throws ClassCastException at
 * the cast. The roles include video recording completion, location service requests, fragment
 * intent-sender results, DataStore delegation, Flutter text input editing, a connectivity method
 * channel and a Provider whose delegate is assigned later through `assignDelegate`.
 */
package app.media

import activityresult.ActivityResultListener
import activityresult.ResultData
import android.graphics.Rect
import android.net.ConnectivityManager
import android.os.StatFs
import android.util.Log
import android.widget.TextView
import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer as FutureCompleter
import androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataStore
import app.check.StateChecks
import camera.QuirkSet
import collectors.CollectorBridge
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.util.concurrent.FutureCallback
import errors.ErrorCode
import fragment.FragmentController
import fragment.FragmentHostCallback
import fragment.IntentSenderLaunch
import futures.ChainedFuture
import futures.CombinedListFuture
import geometry.BoundsAccumulator
import io.flutter.embedding.engine.systemchannels.TextInputChannel.Configuration
import io.flutter.embedding.engine.systemchannels.TextInputChannel.Configuration.Autofill
import io.flutter.embedding.engine.systemchannels.TextInputChannel.TextEditState
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.editing.ListenableEditingState
import io.flutter.plugin.editing.TextInputPlugin
import io.flutter.plugin.editing.TextInputPlugin.InputTarget
import javax.inject.Provider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import listeners.ListenerBinding
import location.FusedLocationTracker
import location.LocationServiceCheck
import locationservice.BaseServiceProxy
import locationservice.LocationApiClient
import locationservice.LocationServiceClient
import locationservice.LocationServiceProxy
import locationservice.ParcelHelper
import locationservice.TaskCallback
import logging.CompatLogger
import request.LocationRequestData
import settings.SettingsSnapshot
import store.RecoveryHandler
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
    Flow<Any?>,
    RecoveryHandler,
    Resolver<Any?>,
    com.google.android.gms.common.api.internal.l_2,
    DataStore<Any?>,
    ActivityResultListener,
    com.dexterous.flutterlocalnotifications.g_2,
    FutureCallback<Any?>,
    Provider<Any?>,
    MethodCallHandler {

    /**
     * Role number. Only attachCompleter branches on it: 8 treats target as a ChainedFuture, and
     * any other value treats it as a CombinedListFuture.
     */
    @JvmField
    val variant: Int

    /**
     * The object the chosen role works on. It stays mutable so assignDelegate can fill it in after
     * construction.
     */
    @JvmField
    var target: Any? = null

    constructor(variant: Int) {
        this.variant = variant
    }

    /**
     * Location request role: only the request is stored, and accept later writes it into the
     * outgoing parcel.
     */
    constructor(client: LocationApiClient, request: LocationRequestData) {
        variant = 1
        target = request
    }

    constructor(target: Any?, variant: Int) {
        this.variant = variant
        this.target = target
    }

    /**
     * Only the binding is kept as the target.
     */
    constructor(binding: ListenerBinding, holder: com.google.android.gms.common.api.internal.k_2) {
        variant = 21
        target = binding
    }

    /**
     * The values are copied into a new HashMap before being wrapped read-only, so later changes to
     * snapshot.values do not show through this adapter.
     */
    constructor(snapshot: SettingsSnapshot) {
        variant = 19
        target = Collections.unmodifiableMap(HashMap(snapshot.values))
    }

    constructor(outputOptions: FileOutputOptions) {
        variant = 24
        target = outputOptions
    }

    /**
     * Because the cast is nullable, target is null when the quirk set has no
     * IncorrectJpegMetadataQuirk.
     */
    constructor(quirks: QuirkSet) {
        variant = 13
        target = quirks.find(IncorrectJpegMetadataQuirk::class.java) as IncorrectJpegMetadataQuirk?
    }

    constructor(view: TextView) {
        variant = 15
        target = TextViewHelper(view)
    }

    /**
     * Runs when encoding fails. If the active recording has already ended, nothing happens.
     * Otherwise the recording is finalized with code 8 when there is no audio encoder and 6 when
     * there is one, with the throwable passed as the cause.
     */
    override fun onFailure(e: Throwable) {
        val recorder = target as VideoRecorder
        StateChecks.checkState("In-progress recording shouldn't be null", recorder.activeRecording != null)
        if (!recorder.activeRecording!!.ended) {
            CompatLogger.debug("Recorder", "Encodings end with error: $e")
            recorder.finalizeRecording(if (recorder.audioEncoder == null) 8 else 6, e)
        }
    }

    /**
     * Wraps the task completion source in a TaskCallback and writes that binder into the parcel
     * before the request, so the parcel carries them in that order. It then sends the parcel with
     * transaction code 2.
     */
    override fun accept(o: Any?, o1: Any?) {
        val client = o as LocationServiceClient
        val source = o1 as TaskCompletionSource<*>
        val callback = TaskCallback(0, source)
        val proxy: BaseServiceProxy = client.j() as LocationServiceProxy
        val request = target as LocationRequestData
        val parcel = proxy.obtainParcel()
        parcel.writeStrongBinder(callback)
        ParcelHelper.writeTyped(parcel, request)
        proxy.transact(parcel, 2)
    }

    /**
     * Each future accepts a completer only once, and a second attach fails the state check. The
     * returned string is only a label for the future.
     */
    override fun attachCompleter(completer: FutureCompleter<Any?>): Any? {
        when (variant) {
            8 -> {
                val chain = target as ChainedFuture
                StateChecks.checkState("The result can only set once!", chain.completer == null)
                chain.completer = completer
                return "FutureChain[$chain]"
            }
            else -> {
                val listFuture = target as CombinedListFuture
                StateChecks.checkState("The result can only set once!", listFuture.completer == null)
                listFuture.completer = completer
                return "ListFuture[$this]"
            }
        }
    }

    /**
     * pollFirst removes the oldest pending launch, so results are matched to launches in first-in,
     * first-out order. The launch is consumed even when its fragment is no longer active, and in
     * that case the result is logged and dropped.
     */
    override fun onResult(o: Any?) {
        val result = o as ResultData
        val controller = target as FragmentController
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

    /**
     * Wraps the transform in a TransformStep and passes it to the target DataStore's updateData.
     */
    override suspend fun updateData(transform: suspend (Any?) -> Any?): Any? {
        return (target as DataStore<Any?>).updateData(TransformStep(transform))
    }

    /**
     * Runs under the tracker's lock. It reports locationServicesDisabled only when availability.d
     * is not below 1000 and location services are not enabled for the tracker's context. If no
     * error callback is set, nothing is reported.
     */
    override fun f(o: Any?) {
        val tracker = o as FusedLocationTracker
        val availability = target as LocationAvailability
        synchronized(tracker) {
            if (!(availability.d < 1000) && !LocationServiceCheck.isEnabled(tracker.context)) {
                val errorCallback = tracker.callbacks.errorCallback
                if (errorCallback != null) {
                    errorCallback.onError(ErrorCode.locationServicesDisabled)
                }
            }
        }
    }

    /**
     * Answers the pending Result with an error, so a second permission request fails rather than
     * waiting.
     */
    override fun g() {
        (target as Result).error("permissionRequestInProgress", "Another permission request is already in progress", null)
    }

    /**
     * Throws IllegalStateException until assignDelegate has set a delegate. After that, every call
     * goes to the delegate's get, with no caching here.
     */
    override fun get(): Any? {
        val delegate: Provider<Any?>? = target as Provider<Any?>?
        if (delegate == null) {
            throw IllegalStateException()
        }
        return delegate.get()
    }

    override val data: Flow<Any?>
        get() = (target as DataStore<Any?>).data

    /**
     * The target is a function that maps the corruption error to the replacement value.
     */
    override fun recover(error: CorruptionException): Any? {
        return (target as Function1<CorruptionException, Any?>).invoke(error)
    }

    /**
     * Asks StatFs how much space is left in the output file's parent directory. Any
     * RuntimeException is logged and Long.MAX_VALUE is returned, so callers see unlimited space.
     * This includes the NullPointerException from a file without a parent.
     */
    fun availableBytes(): Long {
        val options = target as FileOutputOptions
        try {
            if (options !is FileOutputOptions) {
                throw AssertionError("Unknown OutputOptions: $options")
            }
            val parentFile = options.settings.file.parentFile
            val path = parentFile!!.path
            return StatFs(path).availableBytes
        } catch (e: RuntimeException) {
            CompatLogger.warn("OutputStorageImpl", "Fail to access the available bytes.", e)
            return Long.MAX_VALUE
        }
    }

    fun runHostUpdate() {
        (target as FragmentHostCallback).manager.flushPending()
    }

    /**
     * Switches text input to a framework client. It ends any autofill session for the old view
     * first, then builds a fresh editable from the autofill edit state, or from null when there is
     * no autofill. Setting mRestartInputPending means the next applyEditingState restarts the
     * input method. lastClientRect is cleared until updateEditableBounds sets it again.
     */
    fun attachClient(clientId: Int, configuration: Configuration) {
        val plugin = target as TextInputPlugin
        plugin.notifyViewExited()
        plugin.configuration = configuration
        plugin.inputTarget = InputTarget(InputTarget.Type.FRAMEWORK_CLIENT, clientId)
        // The old editable drops the plugin as listener before it is replaced; the new one gets it at the end.
        plugin.mEditable.removeEditingStateListener(plugin)
        val autofill: Autofill? = configuration.autofill
        plugin.mEditable = ListenableEditingState(
            if (autofill != null) autofill.editState as TextEditState? else null,
            plugin.mView
        )
        plugin.updateAutofillConfigurationIfNeeded(configuration)
        plugin.mRestartInputPending = true
        if (plugin.inputTarget.type == InputTarget.Type.VIRTUAL_DISPLAY_PLATFORM_VIEW) {
            plugin.isInputConnectionLocked = false
        }
        plugin.lastClientRect = null
        plugin.mEditable.addEditingStateListener(plugin)
    }

    /**
     * Computes the screen rectangle of a width × height box under a 4×4 transform, with
     * translation at indices 12 and 13 and w at index 15. The result is stored in the plugin's
     * lastClientRect.
     */
    fun updateEditableBounds(width: Double, height: Double, transform: DoubleArray) {
        val plugin = target as TextInputPlugin
        // minX, maxX, minY, maxY of the transformed box
        val bounds = DoubleArray(4)
        // The box counts as affine only when there is no perspective part: elements 3 and 7 are
        // zero and element 15 is one.
        val isAffine = transform[3] == 0.0 && transform[7] == 0.0 && transform[15] == 1.0
        val translateX = transform[12]
        val w = transform[15]
        // The origin corner (0, 0) maps to (transform[12]/w, transform[13]/w). That point seeds
        // both the min and the max, and the other three corners are then passed to the accumulator
        // together with the same array.
        bounds[1] = translateX / w
        bounds[0] = bounds[1]
        bounds[3] = transform[13] / w
        bounds[2] = bounds[3]
        val accumulator = BoundsAccumulator(isAffine, transform, bounds)
        accumulator.include(width, 0.0)
        accumulator.include(width, height)
        accumulator.include(0.0, height)
        val density = plugin.mView.context.resources.displayMetrics.density
        val scale = density.toDouble()
        // Min edges are truncated and max edges are rounded up, so the rectangle never shrinks.
        // For example, at density 2, a minX of 10.4 gives 20 (from 20.8) and a maxX of 50.3 gives
        // 101 (from 100.6).
        plugin.lastClientRect = Rect(
            (bounds[0] * scale).toInt(), (bounds[2] * scale).toInt(), Math.ceil(bounds[1] * scale).toInt(),
            Math.ceil(bounds[3] * scale).toInt()
        )
    }

    /**
     * Sends the boolean back to Flutter as a successful result.
     */
    override fun n(z: Boolean) {
        (target as Result).success(z)
    }

    /**
     * Stores the framework's new editing state and pushes it into the editable. It then restarts
     * the input method if a restart was already pending or if the composing region's text changed.
     */
    fun applyEditingState(state: TextEditState) {
        val plugin = target as TextInputPlugin
        val view = plugin.mView
        // When a restart is already pending, no comparison is needed.
        if (!plugin.mRestartInputPending) {
            val previous = plugin.mLastKnownFrameworkTextEditingState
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
                        // Regions of different lengths count as changed. For example, old
                        // composing text 2..5 and new composing text 4..7 both have length 3, so
                        // the characters are compared one by one, and the region counts as
                        // unchanged only if all three match.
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
                        plugin.mRestartInputPending = changed
                    }
                }
            }
        }
        plugin.mLastKnownFrameworkTextEditingState = state
        plugin.mEditable.setEditingState(state)
        // The restart comes after setEditingState, so the input method starts from the new state.
        // The flag is then cleared so the next update does not restart again.
        if (plugin.mRestartInputPending) {
            plugin.mImm.restartInput(view)
            plugin.mRestartInputPending = false
        }
    }

    /**
     * Only the "check" method is handled: it returns the connection types of the active network's
     * capabilities. Every other method name gets notImplemented.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        if ("check" == call.method) {
            val connectivityManager = (target as ConnectivityHelper).manager as ConnectivityManager
            val list = ConnectivityHelper.connectionTypes(
                connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            )
            result.success(list)
            return
        }
        result.notImplemented()
    }

    /**
     * Finalizes the recording with whatever error code and cause the recorder has already stored,
     * not with a fixed success code.
     */
    override fun onSuccess(o: Any?) {
        CompatLogger.debug("Recorder", "Encodings end successfully.")
        val recorder = target as VideoRecorder
        recorder.finalizeRecording(recorder.finalErrorCode, recorder.finalErrorCause)
    }

    /**
     * For a virtual-display view, the host view takes focus and the input method restarts right
     * away, so no restart is left pending. Otherwise only the target changes and the last input
     * connection is dropped, without a restart.
     */
    fun attachPlatformViewClient(viewId: Int, usesVirtualDisplay: Boolean) {
        val plugin = target as TextInputPlugin
        val view = plugin.mView
        if (usesVirtualDisplay) {
            view.requestFocus()
            plugin.inputTarget = InputTarget(InputTarget.Type.VIRTUAL_DISPLAY_PLATFORM_VIEW, viewId)
            plugin.mImm.restartInput(view)
            plugin.mRestartInputPending = false
            return
        }
        plugin.inputTarget = InputTarget(InputTarget.Type.PHYSICAL_DISPLAY_PLATFORM_VIEW, viewId)
        plugin.lastInputConnection = null
    }

    /**
     * Collects the target flow and passes each value on through a CollectorBridge that wraps the
     * given collector.
     */
    override suspend fun collect(collector: FlowCollector<Any?>) {
        (target as Flow<Any?>).collect(CollectorBridge(collector, 1))
    }

    companion object {
        /** Sets the delegate once; a second call fails. */
        @JvmStatic
        fun assignDelegate(adapter: CallbackAdapter, delegate: Provider<Any?>) {
            if (adapter.target != null) {
                throw IllegalStateException()
            }
            adapter.target = delegate
        }
    }
}
