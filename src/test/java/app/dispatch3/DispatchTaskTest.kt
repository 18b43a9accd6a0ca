/*
 * Runs DispatchTask, whose last constructor argument picks an action over the arguments before it,
 * along with several classes it hands work to. These cover encoder stop and error paths, event
 * scheduling into a store, queue updates reaching a period tracker, off-thread audio track release
 * and billing history queries made by reflection. Callbacks mostly append to the shared got list,
 * so each test checks the order and content of what arrived. Executors run work inline unless a
 * test needs posting to the main looper.
 */
package app.dispatch3

import I4.a_2
import I6.h_2
import analytics.EventDispatcher
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Handler
import android.os.Looper
import androidx.camera.video.internal.compat.quirk.StopCodecAfterSurfaceRemovalCrashMediaServerQuirk
import app.plugin.PayloadEncoding
import apps.AppInstances
import audio.AudioSinkImpl
import audio.ReleaseListener
import backend.HttpBackend
import billing.BillingBridge
import billing.ProductDetailsClient
import billing.ProductKind
import billing.PurchaseHistoryClient
import billing.PurchaseSync
import codec.CodecConfig
import codec.CodecEncoder
import com.google.firebase.auth.FirebaseAuth
import com.lorlelio.app.DartSide.Answer
import com.lorlelio.app.MainActivity
import com.lorlelio.app.Recorder
import encoder.EncoderError
import encoder.EncoderListener
import encoder.EncoderState
import encoder.StateObservable
import event.DestinationContext
import event.StoredEvent
import event.StoredPayload
import events.ErrorCallback
import io.flutter.plugins.firebase.auth.k_2
import io.flutter.plugins.firebase.auth.o_2
import kotlin.jvm.internal.t_2
import mapping.PriorityMapping.Priority
import media.MediaTimeline
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import persistence.EventStore
import persistence.EventStoreConfig
import player.QueueRelay
import quirks.DeviceQuirks
import replies.ReplyCallback
import scheduling.EventScheduler
import source.PeriodId
import video.StateObserver
import video.TextReplacer
import webview.flutter.WebViewMiscApi
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DispatchTaskTest {
    private val app = RuntimeEnvironment.getApplication()
    private val direct = Executor { it.run() }
    private val got = ArrayList<Any?>()
    /**
     * Runs everything posted to the main looper so far.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun bubbleOutcomeIsPostedAsABoolean() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val plugin = activity.flutterEngine!!.plugins.get(ChatBubblesPlugin::class.java) as ChatBubblesPlugin
        val result = Recorder()
        // Kind 0 posts its answer to the main thread; with an account-only map or with null
        // arguments the bubble outcome is false.
        DispatchTask(plugin, mutableMapOf<String?, Any?>("accountId" to "a1"), result, 0).run()
        DispatchTask(plugin, null, result, 0).run()
        assertTrue(result.answers.isEmpty())
        idle()
        assertEquals(listOf(Answer.Success(false), Answer.Success(false)), result.answers)
    }

    @Test
    fun idTokenOfTheCurrentUserOrTheError() {
        val firebase = h_2(h_2.Options("1:1:android:1", "p", null))
        AppInstances.apps["app"] = firebase
        val replies = LinkedBlockingQueue<Any>()
        val reply = object : ReplyCallback {
            override fun success(result: Any?) { replies.add(result!!) }
            override fun error(error: Throwable) { replies.add((error as W5.C5_2).code) }
        }
        // Each call waits up to five seconds for the reply to reach the queue.
        val next = { k_2.getIdToken(o_2("app"), true, reply); replies.poll(5, TimeUnit.SECONDS) }
        // With no signed-in user the reply is the NO_CURRENT_USER error code.
        assertEquals("NO_CURRENT_USER", next())
        val auth = FirebaseAuth.getInstance(firebase).apply { currentUser = N6.e_2("u1", null, "app") }
        // Tasks.await wraps the failure, which the plugin's parser does not know: "unknown".
        assertEquals("unknown", next())
        // Once a token is available, the reply is a map holding it.
        auth.idToken = "token"
        assertEquals(mapOf("token" to "token"), next())
    }

    @Test
    fun eventIsDecoratedStoredAndItsUploadScheduledOnlyForAKnownBackend() {
        val store = EventStore(app, EventStoreConfig(10_000_000, 1000))
        // The upload callback records each destination's backend name.
        val scheduler = EventScheduler(store) { d, _, _ -> got.add(d.backendName) }
        scheduler.executor = direct
        scheduler.backendRegistry.backends["cct"] = HttpBackend()
        val event = StoredEvent("log", 7, StoredPayload(PayloadEncoding("proto"), byteArrayOf(1)), 10L, 20L, mapOf("k" to "v"))
        // "other" has no registered backend, so only "cct" gets an upload scheduled.
        scheduler.schedule(DestinationContext("other", Priority.DEFAULT, null), event, WebViewMiscApi(0))
        scheduler.schedule(DestinationContext("cct", Priority.DEFAULT, null), event, WebViewMiscApi(0))
        assertEquals(listOf("cct"), got)
        val names = store.db.rawQuery("SELECT name FROM event_metadata", null).use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }
        // Stored metadata holds the event's own key plus the added sdk-version, model and
        // tz-offset entries.
        assertTrue(names.containsAll(listOf("k", "sdk-version", "model", "tz-offset")))
    }

    /**
     * Builds an encoder whose work runs inline; a listener, if given, gets callbacks through
     * callbackExecutor.
     */
    private fun encoder(listener: EncoderListener? = null, callbackExecutor: Executor = direct) =
        CodecEncoder(direct, CodecConfig("video/avc"), null).apply { listener?.let { setEncoderCallback(it, callbackExecutor) } }

    private val listener = object : EncoderListener {
        override fun onEncodeStop() { got.add("stop") }
        override fun onEncodeError(error: EncoderError) { got.add(error.message to error.cause?.message) }
    }

    @Test
    fun encoderErrorReachesTheCallback() {
        // The listener receives the error's message and its cause's message as a pair.
        encoder(listener).notifyError(1, "codec failed", IllegalStateException("dead"))
        assertEquals(listOf("codec failed" to "dead"), got)
    }

    @Test
    fun surfaceInputIsFlushedOrStoppedElseTheCodecIsStoppedAndReset() {
        // By default stopping flushes the codec, runs the given runnable, resets, and leaves the
        // encoder CONFIGURED.
        val flushed = encoder().apply { stopMediaCodec { got.add(codec.step) } }
        assertEquals(listOf("flushed"), got)
        assertTrue(flushed.codecReset && flushed.state == EncoderState.CONFIGURED)
        // With stopInsteadOfFlush the codec ends at the stopped step; with resetSuppressed, or
        // with the crash quirk listed, it ends at reset.
        assertEquals("stopped", encoder().apply { stopInsteadOfFlush = true; stopMediaCodec {} }.codec.step)
        assertEquals("reset", encoder().apply { resetSuppressed = true; stopMediaCodec {} }.codec.step)
        DeviceQuirks.all.add(StopCodecAfterSurfaceRemovalCrashMediaServerQuirk())
        try {
            assertEquals("reset", encoder().apply { stopMediaCodec {} }.codec.step)
        } finally {
            // The quirk list is shared across tests, so it is emptied even when an assertion
            // fails.
            DeviceQuirks.all.clear()
        }
        // In ERROR the codec is left alone, but the runnable and the reset still run.
        val failed = encoder().apply { state = EncoderState.ERROR; stopMediaCodec { got.add(codec.step) } }
        // The earlier "flushed" entry stays, and in ERROR the codec step reads configured when the
        // runnable runs.
        assertEquals(listOf("flushed", "configured"), got)
        assertEquals(EncoderState.CONFIGURED, failed.state)
    }

    @Test
    fun aReleaseOrStartRequestedDuringTheStopIsHonoured() {
        // A state set by the runnable during the stop takes effect: PENDING_RELEASE ends RELEASED,
        // PENDING_START_PAUSED ends PAUSED, and PENDING_START starts the codec.
        assertEquals(EncoderState.RELEASED, encoder().apply { stopMediaCodec { state = EncoderState.PENDING_RELEASE } }.state)
        assertEquals(EncoderState.PAUSED, encoder().apply { stopMediaCodec { state = EncoderState.PENDING_START_PAUSED } }.state)
        val started = encoder().apply { stopMediaCodec { state = EncoderState.PENDING_START } }
        assertEquals(EncoderState.STARTED to "started", started.state to started.codec.step)
    }

    @Test
    fun observerIsRegisteredAndToldTheCurrentState() {
        val observable = StateObservable(direct, "ACTIVE")
        val observer = object : StateObserver {
            override fun onNewData(value: Any?) { got.add(value) }
        }
        // Adding an observer keeps its executor in the map and delivers the current value at once.
        observable.addObserver(direct, observer)
        assertSame(direct, observable.observers[observer])
        assertEquals(listOf("ACTIVE"), got)
    }

    @Test
    fun endOfStreamTellsTheCallbackUnlessInErrorOrRejected() {
        encoder(listener).endOfStream()
        // In ERROR no stop is reported, and a callback executor that rejects the task drops it
        // without throwing.
        encoder(listener).apply { state = EncoderState.ERROR }.endOfStream()
        encoder(listener) { throw RejectedExecutionException() }.endOfStream()
        assertEquals(listOf("stop"), got)
    }

    @Test
    fun progressCompletesBeforeTheResult() {
        val callback = object : ErrorCallback {
            override fun invoke(p1: Any?): Any? = got.add(p1)
        }
        // Kind 10 sends progress 1.0 to the first callback before the result map goes to the
        // second.
        DispatchTask(callback, callback, linkedMapOf("path" to "/out.mp4"), 10).run()
        assertEquals(listOf(1.0, mapOf("path" to "/out.mp4")), got)
    }

    @Test
    fun queueUpdateReachesTheTrackerWhichFindsThePlayersPeriodOnce() {
        val collector = EventDispatcher()
        // Periods p0 and p1 sit at 0 and 5 in the timeline, and the player is on p0.
        val player = J1.G_2(timeline = MediaTimeline(mapOf("p0" to 0L, "p1" to 5L)), currentPeriodUid = "p0")
        collector.player = player
        val relay = QueueRelay(collector, Handler(Looper.getMainLooper()))
        val (p0, p1) = PeriodId("p0") to PeriodId("p1")
        // The update carries the queue and p1; the tracker takes p0 as head, pins p1 and resolves
        // the player's current period, p0.
        relay.notifyQueueUpdate(listOf(p0, p1), p1)
        idle()
        val tracker = collector.tracker
        assertEquals(listOf(listOf(p0, p1), p0, p1, p0), listOf(tracker.queue, tracker.head, tracker.pinned, tracker.resolved))
        assertEquals(setOf(p0, p1), tracker.timelines.keys)
        player.currentPeriodUid = "p1"
        // Although the player moved to p1, the current period stays p0, so it is found only once.
        relay.notifyQueueUpdate(listOf(p1), p1)
        idle()
        assertSame(p0, collector.periodTracker.currentPeriodId)
    }

    @Test
    fun tracksAreReleasedOffThreadAndTheLastReleaseEndsTheExecutor() {
        val listener = object : ReleaseListener {
            override fun onAudioTrackReleased() { got.add("released") }
        }
        val track = { AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, 4096, AudioTrack.MODE_STREAM) }
        val handler = Handler(Looper.getMainLooper())
        // Two releases share one executor, and the listener is told through the handler on the
        // main looper.
        AudioSinkImpl.releaseAudioTrackAsync(track(), handler, listener)
        AudioSinkImpl.releaseAudioTrackAsync(track(), handler, null)
        val deadline = System.currentTimeMillis() + 5000
        // Polls for up to five seconds for the executor to shut down after the last pending
        // release.
        while (AudioSinkImpl.releaseExecutor != null && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertNull(AudioSinkImpl.releaseExecutor)
        assertEquals(0, AudioSinkImpl.pendingReleaseCount)
        idle()
        // Only the first release had a listener, so one notice arrives.
        assertEquals(listOf("released"), got)
    }

    interface HistoryListener {
        fun onPurchaseHistoryResponse(result: Any?, purchases: List<*>?)
    }

    class Params(val type: String?) {
        class Builder {
            private var type: String? = null
            fun setProductType(type: String) = apply { this.type = type }
            fun build() = Params(type)
        }

        companion object {
            @JvmStatic fun newBuilder() = Builder()
        }
    }

    /** A Play Billing client as the two wrappers reach it by reflection. */
    class Billing {
        /**
         * Each overload answers at once with the product type it received, so the client's
         * purchases show which overload was reached.
         */
        fun queryPurchaseHistoryAsync(type: String, listener: HistoryListener) = listener.onPurchaseHistoryResponse(null, listOf(type))
        fun queryPurchaseHistoryAsync(params: Params, listener: HistoryListener) = listener.onPurchaseHistoryResponse(null, listOf(params.type))
    }

    @Test
    fun subscriptionsAreQueriedAndLoggedUntilTheLoggerCrashed() {
        val bridge = t_2<BillingBridge>().apply { a = BillingBridge() }
        val callback = billing.PurchaseCallback { got.add(it) }
        // Only the first run reaches the callback with the context; after the call below passes an
        // exception and PurchaseSync, the second run adds nothing.
        DispatchTask(bridge, callback, app, 13).run()
        a_2.a(IllegalStateException(), PurchaseSync::class.java)
        DispatchTask(bridge, callback, app, 13).run()
        assertEquals(listOf<Any?>(app), got)
    }

    @Test
    fun purchaseHistoryIsQueriedThroughTheOldClient() {
        val client = PurchaseHistoryClient(Billing::class.java, Billing(), HistoryListener::class.java)
        // Kind 14 queries history by type string, stores the purchases, then runs the runnable.
        DispatchTask(client, ProductKind.SUBS, Runnable { got.add("done") }, 14).run()
        assertEquals(listOf<Any?>("subs"), client.purchases)
        assertEquals(listOf<Any?>("done"), got)
    }

    @Test
    fun purchaseHistoryIsQueriedWithBuiltParamsThroughTheNewClient() {
        val client = ProductDetailsClient(Billing::class.java, Billing(), Params::class.java, Params.Builder::class.java, HistoryListener::class.java)
        // Kind 15 builds params with the product type through the builder, then queries the same
        // way.
        DispatchTask(client, ProductKind.INAPP, Runnable { got.add("done") }, 15).run()
        assertEquals(listOf<Any?>("inapp"), client.purchases)
        assertEquals(listOf<Any?>("done"), got)
    }

    @Test
    fun submittedRequestIsHandedToItsCompletion() {
        val replacer = TextReplacer()
        val request = capture.SourceRequest("greeting")
        val result = pending.PendingResult { got.add(it) }
        // Kind 16 hands the result object to its own completion; kind 17, given a completion
        // handle, adds nothing.
        DispatchTask(replacer, adapters.RequestAdapter, request, result, 16).run()
        DispatchTask(replacer, adapters.RequestAdapter, request, completion.CompletionHandle { got.add(it) }, 17).run()
        assertEquals(listOf<Any?>(result), got)
    }
}
