/*
 * Runs one deferred action per instance. The opcode given at construction picks a branch, and the
 * two captured values are cast to whatever that branch expects. Opcodes 0 to 28 each have their
 * own branch, and any other value goes to the token refresh branch. The three constructor values
 * are the only state, so a given instance does the same kind of work on every run. A mismatched
 * opcode and value pair fails with a ClassCastException only when the runnable executes.
 */
package app.dispatch2

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.util.Pair
import audio.AudioInput
import audio.AudioInputException
import audio.AudioInputState
import audio.AudioStreamRunnable
import auth.ProfileInfo
import auth.RefreshBatch
import auth.RefreshOperation
import auth.RequestCallback
import auth.RequestResponse
import auth.TokenManager
import binding.Binding
import binding.BindingState
import binding.BindingTarget
import com.antonkarpenko.ffmpegkit.FFmpegKitFlutterMethodResultHandler
import com.cloudwebrtc.webrtc.audio.AudioSwitchManager
import com.cloudwebrtc.webrtc.utils.AnyThreadResult
import com.cloudwebrtc.webrtc.utils.AnyThreadSink
import com.google.android.gms.tasks.TaskCompletionSource
import config.ConfigSnapshot
import core.SessionOwner
import encoder.BufferProvider
import events.ErrorCallback
import androidx.concurrent.futures.CallbackToFutureAdapter.Completer as FutureCompleter
import logging.CompatLogger
import app.media2.MediaProcessor
import pipeline.DefaultObserverGroup
import pipeline.ObserverGroup
import pipeline.PendingTask
import io.flutter.plugin.common.MethodChannel.Result as FlutterResult
import playback.PlaybackController
import plugin.ListRequest
import registry.BindingRegistry
import result.ContractCallback
import result.ResultContract
import session.SessionRequest
import shared.IndexedConsumer
import sound.AudioManagerHolder
import io.flutter.plugin.common.MethodChannel.Result as MethodResult
import io.flutter.plugin.common.EventChannel.EventSink as ResultCallback
import surface.OutputTarget
import ui.HostActivity
import video.RecordingEvent
import video.RecordingSession
import video.StreamController
import video.StreamObserver
import video.VideoRecorder
import video.VideoSourceState
import work.IntentHandler
import work.ResultTask
import java.util.Date
import java.util.concurrent.Executor

/**
 * Runs one of several deferred actions, selected by [opcode], on the two captured values.
 */
class TaskDispatcher(
    val opcode: Int,
    val first: Any?,
    val second: Any?
) : Runnable {

    /**
     * Every branch runs synchronously on the calling thread. No branch catches cast failures, so a
     * ClassCastException goes to whoever invoked run.
     */
    override fun run() {
        when (opcode) {
            // Asks the output target for a surface on the processor's executor, passing an
            // IndexedConsumer with index 3 that holds both objects. It then registers the returned
            // surface with the renderer and records it under the target.
            0 -> {
                val e = first as SurfaceOutputProcessor
                val s = second as OutputTarget
                val q = e.executor
                val z = IndexedConsumer(3, e, s)
                val r = s.getSurface(q, z)
                e.renderer.registerOutputSurface(r)
                // The map entry is written after registration, so the map lists only surfaces the
                // renderer has already been given.
                e.outputSurfaces[s] = r
            }
            1 -> {
                val old = second as BindingState
                first as Binding
                // The captured state's apply hook runs before the state is assigned. The binding's
                // change hook runs last, so it sees the new state already in place.
                old.onApply.run()
                first.state = old
                first.onChanged.run()
            }
            2 -> {
                val e = first as BindingRegistry
                val x = second as Binding
                // Locking the registry keeps the pending set, active set and key map consistent
                // with each other while the binding moves between them.
                synchronized(e) {
                    // This copy is taken before x is added. The loop at the end therefore notifies
                    // only bindings that were already active, and x is notified once on its own
                    // just before.
                    val t = HashSet(e.active as HashSet<Binding>)
                    (e.pending as HashSet<Binding>).remove(x)
                    (e.active as HashSet<Binding>).add(x)

                    val state = x.state
                    val owner = state?.owner
                    // The key entry is dropped when the binding has no state, no owner, or an
                    // owner whose target is not active. For example, an owner target reporting
                    // isActive false loses its byKey entry, yet the binding still moves into the
                    // active set.
                    if (state == null || owner == null || !(owner.target as BindingTarget).isActive()) {
                        if (x.state?.key() != null) {
                            (e.byKey as HashMap<Any?, Any?>).remove(x.state?.key())
                        }
                    }

                    e.notifyBinding(x)

                    for (c in t) {
                        e.notifyBinding(c)
                    }
                }
            }
            3 -> {
                // Removes the job keyed by the captured string. A null key is passed to remove as
                // is.
                val media = first as MediaProcessor
                val event = second as String?

                media.activeJobs.remove(event)
            }
            // The safe call skips delivery when no event sink is attached, so in that case the map
            // is dropped without notice.
            4 -> {
                val media = first as MediaProcessor
                val event = second as Map<*, *>?

                media.eventSink?.success(event)
            }
            // Delivers the map, which may be null, as the channel call's success value.
            5 -> {
                val result = first as FlutterResult
                val data = second as Map<*, *>?

                result.success(data)
            }
            // This branch and the next three forward their captured values unchanged to a static
            // helper. None of them does a null check of its own.
            6 -> {
                val handler = first as ResultCallback?
                val result = second

                FFmpegKitFlutterMethodResultHandler.d(handler, result)
            }
            7 -> {
                val result = first as MethodResult?

                FFmpegKitFlutterMethodResultHandler.c(result, second)
            }
            8 -> {
                val m = first as AudioSwitchManager?
                val device = second as Class<*>?

                AudioSwitchManager.g(m, device)
            }
            9 -> {
                val r = first as AnyThreadResult?
                val result = second

                AnyThreadResult.b(r, result)
            }
            10 -> {
                val sink = first as AnyThreadSink?
                val event = second

                AnyThreadSink.a(sink, event)
            }
            11 -> {
                // Wraps the contract and the activity in one callback and hands it to the
                // activity's dispatcher.
                val activity = first as HostActivity
                val contract = second as ResultContract<Any?, Any?>?

                activity.dispatcher.dispatch(ContractCallback(contract, activity))
            }
            12 -> {
                val controller = first as ConfigSnapshot?
                val recording = second as SessionRequest

                val recordings = HashSet<Any?>()
                controller?.let {
                    recordings.addAll(it.entries)
                }

                recording.owner as SessionOwner
            }
            13 -> {
                val e = first as VideoRecorder
                val newState = second as VideoSourceState?

                val previousState = e.videoSourceState
                // The new state is stored before the comparison, so the field holds the latest
                // value even when it equals the previous one.
                e.videoSourceState = newState
                if (previousState != newState) {
                    CompatLogger.debug(
                        "Recorder",
                        "Video source has transitioned to state: $newState"
                    )

                    when (newState) {
                        // On INACTIVE with no active output, any pending reset is cancelled once,
                        // with the cancelled flag guarding against a second cancel. Its future is
                        // cleared, and then the recorder resets immediately.
                        VideoSourceState.INACTIVE -> {
                            if (e.activeOutput == null) {
                                val pendingReset = e.pendingReset
                                if (pendingReset != null) {
                                    if (!pendingReset.cancelled) {
                                        pendingReset.cancelled = true
                                        val future = pendingReset.future
                                        if (future != null) {
                                            future.cancel(false)
                                            pendingReset.future = null
                                        }
                                    }
                                    e.pendingReset = null
                                }

                                e.reset(false)
                            } else {
                                // While an output is still active, the reset is deferred by
                                // setting the flag. A non-persistent in-progress recording is
                                // failed with code 4. A persistent one is left untouched here.
                                e.needsReset = true

                                val recordingToStart = e.inProgressRecording
                                if (recordingToStart != null && !recordingToStart.isPersistent) {
                                    e.onRecordingError(recordingToStart, 4, null)
                                }
                            }
                        }
                        VideoSourceState.ACTIVE_NON_STREAMING -> {
                            // The encoder is notified only when the stop timeout existed and
                            // cancel reports success. If cancel returns false, the notification is
                            // skipped.
                            val stopTimer = e.sourceStopTimeout
                            if (stopTimer != null && stopTimer.cancel(false)) {
                                val encoder = e.videoEncoder
                                if (encoder != null) {
                                    VideoRecorder.notifySourceStopped(encoder)
                                }
                            }
                        }
                        else -> {
                            // Do nothing.
                        }
                    }
                } else {
                    CompatLogger.debug(
                        "Recorder",
                        "Video source transitions to the same state: $newState"
                    )
                }
            }
            14 -> {
                // Hands the runnable to the executor. This instance does nothing beyond that hop.
                val e = first as Executor
                val r = second as Runnable?

                e.execute(r)
            }
            15 -> {
                val e = first as RecordingSession
                val event = second as RecordingEvent?

                e.eventListener.accept(event)
            }
            16 -> {
                val runnable = second as PendingTask?

                first as StreamController

                // This is an identity check: the restart happens only if the captured task is
                // still the controller's current pending task. A runnable scheduled before a newer
                // task replaced it therefore does nothing.
                if (first.pendingTask === runnable) {
                    first.restart()
                }
            }
            17 -> {
                val w = first as StreamObserver?
                val group: ObserverGroup = second as DefaultObserverGroup

                (group.registry.observers as ArrayList<Any?>).remove(w)
                // The observer is removed from both the registry's list and the active set, so
                // neither collection keeps it.
                group.activeObservers.remove(w)
            }
            18 -> {
                // The callback is invoked directly as a function, receiving the possibly null
                // error map.
                val e = first as ErrorCallback
                val error = second as Map<*, *>?

                e(error)
            }
            19 -> {
                first as IntentHandler
                val intent = second as Intent?

                first.handleIntent(intent)
            }
            20 -> {
                val t = first as ResultTask?
                val e = second as TaskCompletionSource<Any?>

                // Any Exception thrown while computing is routed to the completion source instead
                // of escaping run. Errors are not caught and still propagate.
                try {
                    e.setResult(t!!.compute())
                } catch (ex: Exception) {
                    e.setException(ex)
                }
            }
            21 -> {
                val source = first as com.google.android.gms.internal.firebase_auth_api.f
                val t = second as Throwable?

                CompatLogger.error(
                    "Recorder",
                    "Error occurred after audio source started.",
                    t
                )

                // Every throwable is logged. Only an AudioInputException is passed on to the
                // consumer held by the source; other throwables stop at the log.
                if (t is AudioInputException) {
                    (source.b as IndexedConsumer).accept(t)
                }
            }
            22 -> {
                val e = first as AudioInput
                val bufferProvider = second as BufferProvider?

                when (e.state.ordinal) {
                    // Dispatches on enum ordinal, so reordering AudioInputState would change which
                    // states reach these branches. In the first two states, the provider is
                    // replaced only when it differs from the current one.
                    0, 1 -> {
                        if (e.bufferProvider != bufferProvider) {
                            e.setBufferProvider(bufferProvider)
                        }
                    }
                    // The third state is treated as released, and assigning a provider then is
                    // refused by throwing. States after it fall through and are ignored.
                    2 -> {
                        throw AssertionError("AudioSource is released")
                    }
                    else -> {
                        // Do nothing.
                    }
                }
            }
            23 -> {
                val e = first as AudioInput
                val completer = second as FutureCompleter<Any?>

                // For the first two states the release order is: detach the provider, mark the
                // reader stopped, schedule stream shutdown, free resources, and record RELEASED.
                // Other states skip straight to completing the future, so a second release request
                // still completes normally.
                try {
                    when (e.state.ordinal) {
                        0, 1 -> {
                            e.setBufferProvider(null)
                            e.bufferReader.stopped.getAndSet(true)
                            val audioStream = e.audioStream
                            // getAndSet ensures the stream shutdown task is scheduled at most
                            // once, even if release is requested repeatedly.
                            if (!audioStream.released.getAndSet(true)) {
                                audioStream.executor.execute(AudioStreamRunnable(audioStream, 3))
                            }
                            e.releaseResources()
                            e.setState(AudioInputState.RELEASED)
                        }
                    }
                    // Completes with null on success. Any throwable from the steps above fails the
                    // future instead.
                    completer.set(null)
                } catch (ex: Throwable) {
                    completer.setException(ex)
                }
            }
            24 -> {
                val e = first as AudioInput
                val streamInfo = second as com.google.android.gms.internal.firebase_auth_api.f

                // Copies the input's current amplitude into the recorder held by the captured
                // object.
                val t = e.amplitude
                (streamInfo.c as VideoRecorder).audioAmplitude = t
            }
            25 -> {
                val e = first as ListRequest
                val result = second as ArrayList<Any?>?

                e.result.success(result)
            }
            26 -> {
                val e = first as io.flutter.plugins.firebase.auth.d_2
                val completionSource = second as TaskCompletionSource<Void?>

                // Success is reported only after both calls return. An exception from either call
                // fails the completion source, and the second call is then skipped.
                try {
                    e.c()
                    io.flutter.plugins.firebase.auth.d_2.A.clear()
                    completionSource.setResult(null)
                } catch (exception: Exception) {
                    completionSource.setException(exception)
                }
            }
            27 -> {
                val result = first as FlutterResult
                val event = second as HashMap<*, *>?

                result.success(event)
            }
            28 -> {
                val context = first as Context
                val manager = second as PlaybackController

                // The audio manager is stored in the shared holder before the controller's
                // initialize call.
                AudioManagerHolder.audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?

                manager.initialize()
            }
            else -> {
                // Any opcode outside 0 to 28 lands here. First every queued callback is completed
                // with its paired response. Then each refresh operation in the batch is applied to
                // the stored profile.
                first as ArrayList<Pair<RequestCallback, RequestResponse>>
                second as RefreshBatch

                for (pair in first) {
                    pair.first.onCompleted(pair.second)
                }

                for (operation in second.operations) {
                    operation as RefreshOperation

                    val record = operation.result
                    val profile = operation.token
                    val hasPicture = operation.permissionsLoaded
                    val name = operation.permissions
                    val picture = operation.declinedPermissions
                    val familyName = operation.expiredPermissions
                    val used = operation.owner.refreshing

                    val xName = record.accessToken
                    val xPrimarySeconds = record.expiresAt
                    val xSecondarySeconds = record.dataAccessExpirationTime
                    val xPicture = record.graphDomain

                    try {
                        val sharedStorage = TokenManager.provider
                        // An operation takes effect only when a current profile exists and its
                        // user id matches the operation's token.
                        if (sharedStorage.getSharedStore().current != null) {
                            val currProfile = sharedStorage.getSharedStore().current

                            if (currProfile?.userId == profile.userId) {
                                // Rebuilds the profile when permissions were loaded, a new access
                                // token arrived, or a non-zero absolute expiry was given.
                                if (hasPicture.get() || xName != null || xPrimarySeconds != 0) {
                                    var updateTime = profile.expires
                                    // An absolute expiresAt in seconds takes precedence. Otherwise
                                    // expiresIn is added to the current time, and if both are zero
                                    // the old expiry stays. For example, expiresAt 0 and expiresIn
                                    // 3600 give now plus 3,600,000 ms.
                                    if (record.expiresAt != 0) {
                                        updateTime = Date(record.expiresAt * 1000L)
                                    } else if (record.expiresIn != 0) {
                                        val now = Date()
                                        updateTime = Date(record.expiresIn * 1000L + now.time)
                                    }
                                    // Fields without a new value fall back to the old profile. The
                                    // three permission sets are replaced together only when
                                    // hasPicture is set, and the refresh time is always the
                                    // current time.
                                    val newProfile = ProfileInfo(
                                        xName ?: profile.token,
                                        profile.applicationId,
                                        profile.userId,
                                        if (hasPicture.get()) name else profile.permissions,
                                        if (hasPicture.get()) picture else profile.declinedPermissions,
                                        if (hasPicture.get()) familyName else profile.expiredPermissions,
                                        profile.source,
                                        updateTime,
                                        Date(),
                                        if (xSecondarySeconds != null) Date(xSecondarySeconds * 1000L) else profile.dataAccessExpires,
                                        xPicture ?: profile.domain
                                    )

                                    sharedStorage.getSharedStore().setCurrent(newProfile, true)
                                }
                            }
                        }
                    } finally {
                        // The finally block clears the owner's refreshing flag for every
                        // operation, even when the update throws, so the flag never stays set
                        // after this loop.
                        used.set(false)
                    }
                }
            }
        }
    }

}
