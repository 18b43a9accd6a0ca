/*
 * Bundles many unrelated deferred actions into one Runnable. Each constructor stores three untyped
 * slots (target, argument, payload) and a selector, and run() casts those slots back to the types
 * that the selector's branch expects. The caller must pair kind with objects of exactly those
 * types, or run() fails with a ClassCastException. The branches cover a chat-bubble call whose
 * Boolean result is posted through a Handler, an auth call answered through a reply callback,
 * event scheduling, encoder stop and reset, observer registration, WebRTC renderer calls, a media
 * queue update, AudioTrack release, and reflective billing queries gated by CrashGuard.
 */
package app.dispatch3

import adapters.RequestAdapter
import android.content.Context
import android.media.AudioTrack
import android.os.Handler
import androidx.camera.video.internal.compat.quirk.StopCodecAfterSurfaceRemovalCrashMediaServerQuirk
import apps.AppInstances
import audio.ReleaseListener
import authbridge.AuthErrors
import authbridge.AuthResults
import backend.HttpBackend
import billing.BillingBridge
import billing.BillingTask
import billing.ListenerProxy
import billing.ProductDetailsClient
import billing.ProductKind
import billing.PurchaseCallback
import billing.PurchaseHistoryClient
import billing.PurchaseSync
import billing.ReflectionInvoker
import events.ErrorCallback
import cancellation.CancelCheck
import capture.SourceRequest
import io.flutter.plugin.common.MethodChannel.Result as FlutterResult
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import completion.CompletionHandle
import codec.CodecEncoder
import encoder.EncoderError
import encoder.EncoderInputHandle
import encoder.EncoderListener
import encoder.EncoderState
import encoder.EncoderTask
import encoder.StateObservable
import codec.CodecSurfaceInput as SurfaceEncoderInput
import event.DestinationContext as EventContext
import event.StoredEvent as PendingEvent
import io.flutter.plugins.firebase.auth.k_2
import io.flutter.plugins.firebase.auth.o_2
import java.lang.reflect.Proxy
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.logging.Logger
import kotlin.jvm.internal.t_2
import codec.Codecs
import collect.ImmutableSequence.Builder as ListBuilder
import logging.CompatLogger
import source.PeriodId as ChannelSink
import org.webrtc.EglRenderer
import org.webrtc.VideoFileRenderer
import org.webrtc.VideoFrame
import pending.PendingResult
import media.TimelinePeriod as PeriodInfo
import J1.G_2 as LocalPlayer
import player.QueueRelay
import proxy.ProxyHandler
import quirks.VideoQuirks
import replies.ReplyCallback
import app.media2.BooleanResultDispatcher
import scheduling.EventScheduler
import audio.AudioSinkImpl as AudioOutput
import persistence.EventStore
import tasks.PostedCall
import tracking.ClipSource
import app.plugin.DispatchCallback
import video.StateObserver
import video.TextReplacer
import webview.flutter.WebViewMiscApi

/**
 * Runnable that performs one of several deferred actions, selected by [kind].
 */
class DispatchTask : Runnable {
    /**
     * Selects the branch in run(). Values 0 through 16 each have their own branch, and every other
     * value, negative ones included, falls through to the else branch, which calls complete on a
     * TextReplacer.
     */
    val kind: Int
    /**
     * Untyped slots whose meaning depends on kind. They are fixed at construction and are only
     * read in run().
     */
    val target: Any?
    val argument: Any?
    val payload: Any?

    constructor(replacer: TextReplacer, adapter: RequestAdapter, request: SourceRequest, extra: Any?, kind: Int) {
        this.kind = kind
        this.target = replacer
        this.argument = request
        this.payload = extra
    }

    /**
     * Always selects kind 2. When run, that branch looks up the transport backend named by context
     * and hands the decorated event to the scheduler's guard.
     */
    constructor(scheduler: EventScheduler, context: EventContext, api: WebViewMiscApi, event: PendingEvent) {
        this.kind = 2
        this.target = scheduler
        this.argument = context
        this.payload = event
    }

    /**
     * General form. Nothing is type-checked until run(), so the slots must already match the
     * runtime types that the branch chosen by kind casts them to.
     */
    constructor(target: Any?, argument: Any?, payload: Any?, kind: Int) {
        this.kind = kind
        this.target = target
        this.argument = argument
        this.payload = payload
    }

    /**
     * Always selects kind 3, which wraps message and cause in an EncoderError for the listener
     * when run.
     */
    constructor(listener: EncoderListener, mode: Int, message: String, cause: Throwable) {
        this.kind = 3
        this.target = listener
        this.argument = message
        this.payload = cause
    }

    /**
     * Each branch casts the three slots, so a slot of the wrong type surfaces here as a
     * ClassCastException, not at construction.
     */
    public override fun run() {
        when (this.kind) {
            0 -> {
                var shown: Boolean
                val chatBubblesPlugin = this.target as ChatBubblesPlugin
                val map = this.argument as MutableMap<String?, Any?>?
                val result = this.payload as FlutterResult
                // Any exception from showChatBubble becomes false, so the result is still
                // delivered. This includes the NullPointerException thrown when map is null.
                try {
                    shown = chatBubblesPlugin.showChatBubble(map!!)
                } catch (ignored: Exception) {
                    shown = false
                }
                // The answer is posted to the plugin's handler rather than sent from this thread,
                // so the Flutter result is delivered on that handler's looper.
                chatBubblesPlugin.handler.post(
                    BooleanResultDispatcher(result, shown, 1)
                )
            }

            1 -> {
                val application = this.target as o_2
                val callback = this.argument as ReplyCallback
                val forceRefresh = this.payload as Boolean
                val user = k_2.a(application)
                // When the lookup yields null, the callback receives a no-current-user error and
                // no FirebaseAuth call is made.
                if (user == null) {
                    callback.error(AuthErrors.noCurrentUser())
                } else {
                    try {
                        val firebaseAuth =
                            FirebaseAuth.getInstance(AppInstances.named(user.appName))
                        // Tasks.await blocks the running thread until the task finishes. It throws
                        // if called on the main thread or if the task fails, and both cases land
                        // in the catch below.
                        callback.success(
                            AuthResults.tokenResult(
                                Tasks.await(
                                    firebaseAuth.k(
                                        user,
                                        forceRefresh
                                    )
                                )
                            )
                        )
                    } catch (e: Exception) {
                        // Every exception in this block is mapped through AuthErrors, so the
                        // callback receives an error instead of the exception escaping run().
                        callback.error(AuthErrors.fromException(e))
                    }
                }
            }

            2 -> {
                val scheduler = this.target as EventScheduler
                val context = this.argument as EventContext
                val backendName = context.backendName
                val event = this.payload as PendingEvent
                val logger: Logger = EventScheduler.logger
                try {
                    val backend = scheduler.backendRegistry.lookup(backendName)
                    // When no backend is registered under the name, the branch only logs a
                    // warning, and the event is not handed to the guard.
                    if (backend == null) {
                        val message = "Transport backend '" + backendName + "' is not registered"
                        logger.warning(message)
                        // The exception is built but not reported anywhere.
                        IllegalArgumentException(message)
                    } else {
                        // The event as decorated by the backend, not the original, is what travels
                        // into the critical section.
                        val decorated = (backend as HttpBackend).decorate(event)
                        val guard = scheduler.guard
                        // The DispatchCallback, built with selector 8, carries the scheduler, the
                        // context and the decorated event into the guard's runCritical call.
                        val callback = DispatchCallback(scheduler, context, decorated, 8)
                        (guard as EventStore).runCritical(callback)
                    }
                } catch (e: Exception) {
                    // Any failure while scheduling, including a failed cast, is logged with its
                    // message and does not propagate out of run().
                    logger.warning("Error scheduling event " + e.message)
                }
            }

            3 -> {
                val listener = this.target as EncoderListener
                val message = this.argument as String
                val cause = this.payload as Throwable
                listener.onEncodeError(EncoderError(message, cause))
            }

            4 -> {
                val encoder = this.target as CodecEncoder
                val futures = this.argument as ArrayList<*>
                val runnable = this.payload as Runnable
                // In the ERROR state the codec is left untouched, but the caller's runnable and
                // the state transition below still run.
                if (encoder.state != EncoderState.ERROR) {
                    if (!futures.isEmpty()) {
                        CompatLogger.debug(
                            encoder.tag,
                            "encoded data and input buffers are returned"
                        )
                    }
                    // The codec is flushed, or stopped when stopInsteadOfFlush is set, only under
                    // three conditions: the input is surface input, reset is not suppressed, and
                    // the quirk list lacks the media-server crash quirk. In that case codecReset
                    // records that a later reset is unneeded. Every other case stops the codec and
                    // leaves codecReset as it was.
                    if ((encoder.input is SurfaceEncoderInput) && !encoder.resetSuppressed && VideoQuirks.all.find(StopCodecAfterSurfaceRemovalCrashMediaServerQuirk::class.java) == null) {
                        if (encoder.stopInsteadOfFlush) {
                            CompatLogger.debug(encoder.tag, "mMediaCodec.stop()")
                            encoder.codec.stop()
                        } else {
                            CompatLogger.debug(encoder.tag, "mMediaCodec.flush()")
                            encoder.codec.flush()
                        }
                        encoder.codecReset = true
                    } else {
                        CompatLogger.debug(encoder.tag, "mMediaCodec.stop()")
                        encoder.codec.stop()
                    }
                }
                // The caller's runnable runs once, after the codec work and before the state
                // transition, whatever the encoder state was.
                runnable.run()
                // The state is read after the runnable has run, so any state change the runnable
                // makes decides between release and restart.
                val previousState: EncoderState = encoder.state
                if (previousState == EncoderState.PENDING_RELEASE) {
                    encoder.release()
                } else {
                    // reset() is skipped when codecReset is already true, so a codec that was just
                    // flushed or stopped above is not reset a second time.
                    if (!encoder.codecReset) {
                        encoder.reset()
                    }
                    encoder.updateState(EncoderState.CONFIGURED)
                    // A start requested while stopping is replayed here. PENDING_START starts the
                    // encoder, and PENDING_START_PAUSED starts it and then pauses it. Any other
                    // state stays CONFIGURED.
                    if (previousState == EncoderState.PENDING_START || previousState == EncoderState.PENDING_START_PAUSED) {
                        encoder.start()
                        if (previousState == EncoderState.PENDING_START_PAUSED) {
                            encoder.pause()
                        }
                    }
                }
            }

            5 -> {
                val observable = this.target as StateObservable
                val observer = this.argument as StateObserver
                val executor = this.payload as Executor
                val observers = observable.observers
                // The observer is stored before the current state is read, and that state is then
                // delivered on the observer's own executor, so a new observer learns the present
                // value.
                observers.put(observer, executor)
                val currentState = observable.currentState
                executor.execute(CancelCheck(10, observer, currentState))
            }

            6 -> {
                val input = this.target as EncoderInputHandle
                val executor = this.argument as Executor
                val listener = this.payload as EncoderListener?
                val encoder = input.encoder
                // Nothing is posted once the encoder is in ERROR. Precondition: listener must be
                // non-null, because requireNonNull throws a NullPointerException that is not
                // caught here. A RejectedExecutionException from the executor is only logged.
                if (encoder.state != EncoderState.ERROR) {
                    try {
                        Objects.requireNonNull(listener)
                        executor.execute(EncoderTask(listener, 1))
                    } catch (e: RejectedExecutionException) {
                        CompatLogger.error(
                            encoder.tag,
                            "Unable to post to the supplied executor.",
                            e
                        )
                    }
                }
            }

            // Kinds 7 to 9 pass the three slots, in order, to the named method of the renderer
            // class.
            7 -> EglRenderer.f(
                this.target as EglRenderer,
                this.argument as CountDownLatch,
                this.payload as EglRenderer.FrameListener
            )

            8 -> EglRenderer.b(
                this.target as EglRenderer,
                this.argument as CountDownLatch,
                this.payload as EglRenderer.RenderListener
            )

            9 -> VideoFileRenderer.d(
                this.target as VideoFileRenderer,
                this.argument as VideoFrame.I420Buffer,
                this.payload as VideoFrame
            )

            10 -> {
                val progressCallback: ErrorCallback = this.target as ErrorCallback
                val resultCallback: ErrorCallback = this.argument as ErrorCallback
                val values = this.payload as LinkedHashMap<*, *>
                // Progress is reported as 1.0 before the values are handed on, so the progress
                // callback fires before the result callback.
                progressCallback.invoke(1.0)
                resultCallback.invoke(values)
            }

            11 -> {
                val relay = this.target as QueueRelay
                val listBuilder = this.argument as ListBuilder
                val channelSink = this.payload as ChannelSink?
                val collector = relay.collector
                // The tracker's queue is set from the built items. head and pinned change only for
                // a non-empty list, so an empty list keeps the previous ones. Precondition:
                // channelSink must be non-null whenever the list is non-empty.
                val items = listBuilder.build()
                val tracker = collector.tracker
                val player = collector.player
                tracker.queue = Codecs.copyOf(items)
                if (!items.isEmpty()) {
                    tracker.head = items.get(0) as ChannelSink
                    tracker.pinned = channelSink!!
                }
                // resolved is computed only while it is null. Later runs keep that value and only
                // refresh the tracker with the player's current timeline.
                if (tracker.resolved == null) {
                    tracker.resolved = ClipSource.resolve(
                        player,
                        tracker.queue as Codecs,
                        tracker.head as ChannelSink?,
                        tracker.scratch as PeriodInfo?
                    )
                }
                tracker.refresh((player as LocalPlayer).currentTimeline())
            }

            12 -> {
                val audioTrack = this.target as AudioTrack
                val handler = this.argument as Handler
                val listener = this.payload as ReleaseListener?
                try {
                    // The finally block runs even if flush or release throws, so the listener
                    // notification and the release counter are still handled.
                    audioTrack.flush()
                    audioTrack.release()
                } finally {
                    // Posting is skipped when the handler's looper thread is no longer alive,
                    // since nothing would process the message.
                    if (handler.looper.thread.isAlive) {
                        handler.post(PostedCall(listener, 19))
                    }
                    synchronized(AudioOutput.releaseLock) {
                        // Each release decrements the shared counter under releaseLock. The
                        // release that brings the counter to zero shuts down the release executor
                        // and clears the field.
                        if (--AudioOutput.pendingReleaseCount == 0) {
                            val executorService = AudioOutput.releaseExecutor
                            executorService!!.shutdown()
                            AudioOutput.releaseExecutor = null
                        }
                    }
                }
            }

            13 -> {
                val clientRef = this.target as t_2<*>
                val callback = this.argument as PurchaseCallback
                val context = this.payload as Context
                // Once PurchaseSync is marked as crashing, this branch does nothing. Any Throwable
                // from the subscription query goes to CrashGuard.handle instead of escaping run().
                if (!CrashGuard.isCrashing(PurchaseSync::class.java)) {
                    try {
                        (clientRef.a as BillingBridge).query(ProductKind.SUBS, BillingTask(callback, context, 1))
                    } catch (e: Throwable) {
                        CrashGuard.handle(e, PurchaseSync::class.java)
                    }
                }
            }

            14 -> {
                val client = this.target as PurchaseHistoryClient
                val productType = this.argument as ProductKind
                val runnable = this.payload as Runnable
                if (!CrashGuard.isCrashing(PurchaseHistoryClient::class.java)) {
                    try {
                        val listenerClass = client.listenerClass
                        // A dynamic proxy implements the listener interface loaded from the
                        // client. ListenerProxy receives every call on it together with the
                        // client, the product type and the runnable.
                        val proxy = Proxy.newProxyInstance(
                            listenerClass.classLoader,
                            arrayOf<Class<*>>(listenerClass),
                            ListenerProxy(client, productType, runnable)
                        )
                        val clientClass = client.clientClass
                        val queryMethod = client.queryMethod
                        var instance: Any? = null
                        // If the client is marked as crashing, or reading instance throws,
                        // instance stays null and the query below is still invoked with that null
                        // receiver.
                        if (!CrashGuard.isCrashing(client)) {
                            try {
                                instance = client.instance
                            } catch (e: Throwable) {
                                CrashGuard.handle(e, client)
                            }
                        }
                        // The query method is invoked reflectively on instance, with the product
                        // type's code and the proxy as its arguments.
                        ReflectionInvoker.invoke(clientClass, queryMethod, instance, productType.code(), proxy)
                    } catch (e: Throwable) {
                        CrashGuard.handle(e, PurchaseHistoryClient::class.java)
                    }
                }
            }

            15 -> {
                val client = this.target as ProductDetailsClient
                val productType = this.argument as ProductKind
                val runnable = this.payload as Runnable
                if (!CrashGuard.isCrashing(ProductDetailsClient::class.java)) {
                    try {
                        val listenerClass = client.listenerClass
                        // Unlike the history query, the proxy's handler is a ProxyHandler with
                        // selector 2, which receives the product type and the runnable packed into
                        // one array.
                        val proxy = Proxy.newProxyInstance(
                            listenerClass.classLoader,
                            arrayOf<Class<*>>(listenerClass),
                            ProxyHandler(client, arrayOf<Any?>(productType, runnable), 2)
                        )
                        val clientClass = client.clientClass
                        val queryMethod = client.queryMethod
                        var params: Any? = null
                        var instance: Any?
                        if (!CrashGuard.isCrashing(client)) {
                            try {
                                instance = client.instance
                            } catch (e: Throwable) {
                                CrashGuard.handle(e, client)
                                instance = null
                            }
                        } else {
                            instance = null
                        }
                        val builderClass = client.builderClass
                        // If the client is marked as crashing, or any builder step throws, params
                        // stays null and the query below still runs with it.
                        if (!CrashGuard.isCrashing(client)) {
                            try {
                                // Builds the query parameters reflectively: newBuilder(), set the product type, build().
                                val builder = ReflectionInvoker.invoke(client.paramsClass, client.newBuilderMethod, null)
                                val typedBuilder = ReflectionInvoker.invoke(builderClass, client.setProductTypeMethod, builder, productType.code())
                                params = ReflectionInvoker.invoke(builderClass, client.buildMethod, typedBuilder)
                            } catch (e: Throwable) {
                                CrashGuard.handle(e, client)
                            }
                        }
                        // The query is invoked even when instance or params is null. Any failure
                        // here is reported to CrashGuard under ProductDetailsClient.
                        ReflectionInvoker.invoke(clientClass, queryMethod, instance, params, proxy)
                    } catch (e: Throwable) {
                        CrashGuard.handle(e, ProductDetailsClient::class.java)
                    }
                }
            }

            16 -> {
                val replacer = this.target as TextReplacer
                val request = this.argument as SourceRequest
                val pendingResult = this.payload as PendingResult

                // Kind 16 and the else branch both adapt the request first. They differ only in
                // calling submit with a PendingResult versus complete with a CompletionHandle.
                replacer.submit(
                    RequestAdapter.adapt(request),
                    pendingResult
                )
            }

            else -> {
                val replacer = this.target as TextReplacer
                val request = this.argument as SourceRequest
                val completionHandle = this.payload as CompletionHandle

                replacer.complete(
                    RequestAdapter.adapt(request),
                    completionHandle
                )
            }
        }
    }
}
