/*
 * Tests DispatchCallback, a single callback type whose constructor arguments, ending in a kind
 * number, choose what it does when fired. Roles covered include serving the picture-in-picture
 * channel, storing and loading events and reporting dropped ones, configuring an encoder future
 * and a preview surface, forwarding media events, building track candidates, finishing the review
 * flow, and handling location-settings failures. The shared result keeps successes as values and
 * errors as "code: message" strings in replies. The review test compares the whole replies list.
 * Executors and the main looper are run inline or idled so that every callback finishes before its
 * check.
 */
package app.plugin

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Rect
import android.os.*
import android.util.Size
import app.media.PlayerPluginTest
import camera.CameraSurfaceRequest
import codec.*
import com.google.android.gms.common.api.*
import com.google.android.gms.internal.firebase_auth_api.e_2
import com.google.android.gms.internal.firebase_auth_api.f
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity
import com.lorlelio.app.*
import com.lorlelio.app.DartSide.Answer.Error
import com.lorlelio.app.DartSide.Answer.NotImplemented
import com.lorlelio.app.DartSide.Answer.Success
import errors.ErrorCode
import event.*
import factory.CodecFactory
import forwarding.EventForwarder
import inappreview.ReviewPlugin
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import loading.LoadData
import location.FusedLocationTracker
import location.FusedLocationTracker.ErrorCallback
import mapping.PriorityMapping.Priority
import media.Format
import media.MediaTrackGroup
import metrics.*
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import persistence.*
import pipeline.SurfaceStateListener
import playback.*
import playreview.ReviewTokenData
import preview.CameraPreview
import scheduling.EventScheduler
import selection.SelectionParameters
import selection.SelectionParametersBuilder
import session.EncoderSession
import source.*
import state.SessionState
import trackselection.TrackCandidate

@RunWith(RobolectricTestRunner::class)
class DispatchCallbackTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every stored event uses this same destination, so the store can reuse one transport context
     * for all of them.
     */
    private val destination = DestinationContext("cct", Priority.HIGHEST, byteArrayOf(1))
    private val replies = ArrayList<Any?>()
    private val result = object : MethodChannel.Result {
        override fun success(result: Any?) { replies.add(result) }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { replies.add("$errorCode: $errorMessage") }
        override fun notImplemented() {}
    }

    @Test
    fun servesThePictureInPictureChannel() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dart = DartSide(activity)
        val pip = PlayerPluginTest.PIP
        // "supported" is false until a player with id 7 is registered.
        assertEquals(Success(false), dart.call(pip, "supported"))
        val player = PlayerPluginTest.register(activity, 7)
        assertEquals(Success(true), dart.call(pip, "supported"))
        val rect = listOf(0, 0, 160, 90)
        assertEquals(Success(true), dart.call(pip, "bind", mapOf("playerId" to 7, "eligible" to true, "optedIn" to "yes", "width" to 16, "height" to 9, "rect" to rect)))
        val plugin = activity.playerPlugin
        assertEquals(listOf(player, true, false, 16, 9, Rect(0, 0, 160, 90)), listOf(plugin.player, plugin.active, plugin.autoEnter, plugin.aspectWidth, plugin.aspectHeight, plugin.sourceRect))
        // Binding attaches the plugin's listener to the player and holds its wake controller.
        assertTrue(plugin.playerListener in player.listeners && player.wakeController.held)
        // Not playing, it can't enter; playing, it can.
        assertEquals(listOf(Success(false), Success(false)), listOf(dart.call(pip, "enter"), dart.call(pip, "presentation")))
        player.applyPlayRequest(1, true)
        assertEquals(listOf(Success(true), Success(true)), listOf(dart.call(pip, "enter"), dart.call(pip, "presentation")))
        assertEquals(Success(null), dart.call(pip, "unbind"))
        // Only two calls went out to Dart, carrying "entering" and then "closed".
        assertEquals(listOf("entering", "closed"), dart.calls.map { it.second.arguments })
        assertEquals(listOf(null, false), listOf(plugin.player, plugin.autoEnter))
        assertEquals(NotImplemented, dart.call(pip, "resize"))
        // A rect holding a non-number fails the bind with the pip_unavailable code.
        assertEquals("pip_unavailable", (dart.call(pip, "bind", mapOf("rect" to listOf("a", 0, 0, 0))) as Error).code)
    }

    /**
     * The payload bytes count up from 0, so bytes reassembled from chunks can be compared in
     * order.
     */
    private fun event(size: Int) =
        StoredEvent("log", 7, StoredPayload(PayloadEncoding("json"), ByteArray(size) { it.toByte() }), 10L, 20L, mapOf("k" to "v"))

    private fun count(store: EventStore, table: String) = store.db.compileStatement("SELECT count(*) FROM $table").simpleQueryForLong()

    @Test
    fun storesAnEventInChunksAndSchedulesItsUpload() {
        // 2500 payload bytes end up as 3 event_payloads rows, which fits chunks of up to 1000
        // bytes: 1000, 1000 and 500.
        val store = EventStore(app, EventStoreConfig(10_000_000, 1000))
        val scheduled = ArrayList<Any>()
        DispatchCallback(EventScheduler(store) { d, attempt, force -> scheduled.addAll(listOf(d, attempt, force)) }, destination, event(2500), 8).execute()
        // The scheduler is asked for the event's destination as attempt 1, not forced.
        assertEquals(listOf(destination, 1, false), scheduled)
        // One event stores one transport context, one event row, three payload chunks and one
        // metadata row for its single k→v entry.
        assertEquals(listOf(1L, 1L, 3L, 1L), listOf("transport_contexts", "events", "event_payloads", "event_metadata").map { count(store, it) })
        // A second event to the same destination reuses its transport context.
        store.inTransaction(DispatchCallback(store, event(10), destination, 9))
        assertEquals(1L, count(store, "transport_contexts"))
    }

    @Test
    fun loadsStoredEventsWithTheirChunkedPayloads() {
        val store = EventStore(app, EventStoreConfig(10_000_000, 1000))
        store.inTransaction(DispatchCallback(store, event(2500), destination, 9))
        val loaded = ArrayList<Any?>()
        // The loader reads the row's columns in this order, so the SELECT list must keep it.
        store.db.rawQuery("SELECT _id, transport_name, timestamp_ms, uptime_ms, payload_encoding, payload, code, inline FROM events", null)
            .use { DispatchCallback(store, loaded, destination, 10).apply(it) }
        val stored = (loaded.single() as PersistedEvent).event
        // The chunks join back into exactly the original 2500 bytes.
        assertArrayEquals(event(2500).encodedPayload.bytes, stored.encodedPayload.bytes)
        assertEquals(listOf("json", 7, 10L, 20L), listOf(stored.encodedPayload.encoding.name, stored.code, stored.eventMillis, stored.uptimeMillis))
    }

    @Test
    fun aFullStoreDropsTheEventAndTheUsageReportCountsIt() {
        // A capacity of 1 refuses every insert, and a dropped event yields -1 in place of a row
        // id.
        val store = EventStore(app, EventStoreConfig(1, 1000))
        assertEquals(-1L, store.inTransaction(DispatchCallback(store, event(10), destination, 9)))
        store.inTransaction(DispatchCallback(store, event(10), destination, 9))
        val report = store.db.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", null)
            .use { DispatchCallback(store, HashMap<String, MutableList<DroppedLog>>(), e_2(), 11).apply(it) } as UsageReport
        // Both drops are counted under source "log" as one CACHE_FULL entry with a count of 2.
        assertEquals(listOf(SourceDrops("log", listOf(DroppedLog(2, DropReason.CACHE_FULL)))), report.sources)
        assertEquals(app.packageName, report.appNamespace)
        assertTrue(report.global.storage.used > 0 && report.window.start <= report.window.end)
    }

    /**
     * Both executors run tasks inline, so the futures below are done before get() is called.
     */
    private val session = EncoderSession(object : CodecFactory {}, Executor { it.run() }, Executor { it.run() })

    @Test
    fun configuresTheVideoEncoderAndProvidesItsSurface() {
        val request = CameraSurfaceRequest(Size(640, 480), 1)
        val (completer, future) = completerAndFuture()
        // attachCompleter returns a label for the future, made from its name and the session.
        assertEquals("ConfigureVideoEncoderFuture $session", DispatchCallback(session, request, CodecConfig("video/avc"), 6).attachCompleter(completer))
        val encoder = future.get() as CodecEncoder
        assertEquals(listOf(encoder, SessionState.READY), listOf(session.encoder, session.state))
        // The encoder's surface input is the same surface given to the camera request.
        assertEquals((encoder.input as CodecSurfaceInput).surface, request.surface)
        // An encoder without a surface input, or none at all, fails the future.
        for ((mime, failure) in listOf("audio/mp4a-latm" to AssertionError::class, "text/plain" to EncoderSetupException::class)) {
            val (failed, failedFuture) = completerAndFuture()
            DispatchCallback(session, request, CodecConfig(mime), 6).attachCompleter(failed)
            // get() wraps the setup failure in ExecutionException: an audio type gives
            // AssertionError, and an unknown type gives EncoderSetupException.
            assertEquals(failure, (runCatching { failedFuture.get() }.exceptionOrNull() as ExecutionException).cause!!::class)
        }
    }

    @Test
    fun providesTheFlutterSurfaceToThePreview() {
        val producer = TestSurfaceProducer()
        val request = CameraSurfaceRequest(Size(640, 480), 1)
        // Configuring sizes the producer to the request's 640×480 and hands its surface to the
        // request.
        DispatchCallback(CameraPreview(), producer, SurfaceStateListener {}, 0).configureSurface(request)
        assertEquals(listOf(640, 480), producer.size)
        assertEquals(producer.surface, request.surface)
        producer.callbacks.single()!!.onSurfaceCleanup()
        // When the producer's cleanup callback fires, the request is invalidated.
        assertTrue(request.invalidated)
    }

    @Test
    fun forwardsLoadAndPlaybackEventsToListeners() {
        val seen = ArrayList<Any?>()
        // The dispatcher's window index of 3 is passed along with the load info and data
        // unchanged.
        DispatchCallback(SourceDispatcher(3), LoadInfo("a", 1), LoadData(2, 1), 0).accept(object : SourceEventListener {
            override fun onLoadEvent(windowIndex: Int, loadInfo: LoadInfo, loadData: LoadData) { seen.addAll(listOf(windowIndex, loadInfo, loadData)) }
        })
        // The forwarder passes its host's period info as the first argument.
        DispatchCallback(EventForwarder(PlaybackHost("period")), LoadInfo("b", 2), LoadData(1, 2), 0).invoke(object : PlaybackListener {
            override fun onPlaybackEvent(periodInfo: Any?, eventInfo: LoadInfo, eventData: LoadData) { seen.addAll(listOf(periodInfo, eventInfo, eventData)) }
        })
        assertEquals(listOf(3, LoadInfo("a", 1), LoadData(2, 1), "period", LoadInfo("b", 2), LoadData(1, 2)), seen)
    }

    @Test
    fun makesOneTrackOptionPerTrack() {
        val group = MediaTrackGroup(Format("text/vtt", 0), Format("text/vtt", 0))
        val parameters = SelectionParameters(SelectionParametersBuilder(null))
        assertEquals(
            listOf(TrackCandidate(2, group, 0, parameters, 4, "en", "x"), TrackCandidate(2, group, 1, parameters, 3, "en", "x")),
            DispatchCallback(parameters, "en", "x", 0).create(2, group, intArrayOf(4, 3)),
        )
    }

    @Test
    fun launchesTheReviewFlowAndRepliesWhenItEnds() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val manager = f(null, Handler(Looper.getMainLooper()))
        val intent = PendingIntent.getActivity(app, 0, Intent(), PendingIntent.FLAG_IMMUTABLE)
        // A token with an intent launches the dialog wrapper activity. Nothing is answered until
        // its result receiver fires.
        DispatchCallback(ReviewPlugin(activity), result, manager, 0).onComplete(Tasks.forResult<Any?>(ReviewTokenData(intent, false)))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PlayCoreDialogWrapperActivity::class.java.name, started.component!!.className)
        assertEquals(intent, started.getParcelableExtra("confirmation_intent", PendingIntent::class.java))
        assertTrue(replies.isEmpty())
        started.getParcelableExtra("result_receiver", ResultReceiver::class.java)!!.send(0, null)
        // The null success for the finished flow is posted to the main looper and only reaches
        // replies after idling.
        shadowOf(Looper.getMainLooper()).idle()
        // A no-op token, a failed request and a missing activity.
        DispatchCallback(ReviewPlugin(activity), result, manager, 0).onComplete(Tasks.forResult<Any?>(ReviewTokenData(null, true)))
        shadowOf(Looper.getMainLooper()).idle()
        DispatchCallback(ReviewPlugin(activity), result, manager, 0).onComplete(Tasks.forException<Any?>(Exception()))
        DispatchCallback(ReviewPlugin(null), result, manager, 0).onComplete(Tasks.forResult<Any?>(null))
        // The replies are the finished flow, the no-op token, the failed request and the missing
        // activity, in that order.
        assertEquals(listOf(null, null, "error: In-App Review API unavailable", "error: Android activity not available"), replies)
    }

    @Test
    fun handlesLocationSettingsFailures() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val errors = ArrayList<ErrorCode>()
        // requestCode and locationOptions are set so the tests can see them used in a resolution
        // request and a start.
        val client = FusedLocationTracker(app).apply { requestCode = 33; locationOptions = "options" }
        val resolution = PendingIntent.getActivity(app, 0, Intent(), PendingIntent.FLAG_IMMUTABLE)
        DispatchCallback(client, activity, ErrorCallback { errors += it }, 0).onFailure(ResolvableApiException(Status(6, null, resolution)))
        // A resolvable status with an activity starts the resolution using the client's request
        // code and reports no error.
        assertEquals(33, shadowOf(activity).lastIntentSenderRequest.requestCode)
        DispatchCallback(client, activity, ErrorCallback { errors += it }, 0).onFailure(ApiException(Status(8502)))
        // Status 8502 starts location with the stored options instead of reporting an error.
        assertEquals("options", client.startedOptions)
        DispatchCallback(client, null, ErrorCallback { errors += it }, 0).onFailure(ResolvableApiException(Status(6, null, resolution)))
        DispatchCallback(client, activity, ErrorCallback { errors += it }, 0).onFailure(ResolvableApiException(Status(4, null, resolution)))
        DispatchCallback(client, activity, ErrorCallback { errors += it }, 0).onFailure(ApiException(Status(17)))
        // A missing activity, status 4 and status 17 each report locationServicesDisabled, making
        // three errors.
        assertEquals(List(3) { ErrorCode.locationServicesDisabled }, errors)
    }
}
