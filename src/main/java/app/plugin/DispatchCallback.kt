/*
 * Gathers many unrelated callback interfaces into one class. Each entry point casts the untyped
 * slots primary, secondary and tertiary to the types it needs, so an instance only works for the
 * entry points whose casts match its constructor arguments; any other entry point fails with a
 * ClassCastException. The event store's work goes through apply. Kind 9 writes an event with its
 * transport context, payload chunks and metadata. Kind 10 reads cursor rows back into persisted
 * events, and any other kind builds a usage report from dropped-log counts. execute persists an
 * event by running a kind 9 instance through the store's inTransaction and then schedules work for
 * the destination. The other methods serve camera and encoder surfaces, track candidates, playback
 * and load events, in-app review, location-settings failures and a picture-in-picture method
 * channel.
 */
package app.plugin

import android.app.Activity
import android.app.ActivityOptions
import android.content.ContentValues
import android.content.Intent
import android.content.IntentSender
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.util.Base64
import android.util.Log

import callback.IndexedCallback

import camera.CameraSurfaceProvider
import camera.CameraSurfaceRequest

import io.flutter.plugin.common.MethodCall as MethodInvocation
import io.flutter.plugin.common.MethodChannel.MethodCallHandler as CallHandler
import io.flutter.plugin.common.MethodChannel.Result as CallResult

import com.google.common.base.Preconditions

import codec.CodecConfig
import codec.CodecEncoder
import codec.CodecSurfaceInput
import codec.EncoderSetupException

import collect.ArraySequence
import collect.ImmutableSequence

import com.lorlelio.app.MainActivity
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity

import common.ListenerEvent
import androidx.core.util.Consumer

import compat.OptionsCompat

import errors.ErrorCode as ErrorCodes

import event.DestinationContext
import event.StoredEvent
import event.StoredPayload

import factory.CodecFactory

import forwarding.EventForwarder

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer as FutureCompleter
import androidx.concurrent.futures.CallbackToFutureAdapter.Resolver as FutureResolver

import guard.GuardedBlock

import inappreview.ReviewPlugin

import io.flutter.view.TextureRegistry.SurfaceProducer

import loading.LoadData

import location.FusedLocationTracker as LocationClient
import location.FusedLocationTracker.ErrorCallback

import logging.CompatLogger as SessionLogger

import logging.TagLogger

import mapping.PriorityMapping

import media.MediaTrackGroup

import messaging.ReplyCompleteListener
import io.flutter.plugin.common.MethodChannel.Result as ReplyResult

import metrics.DropReason
import metrics.DroppedLog
import metrics.GlobalStats
import metrics.SourceDrops
import metrics.StorageStats
import metrics.TimeWindow
import metrics.UsageReport

import persistence.EventStore
import persistence.EventStoreConfig
import persistence.PersistedEvent
import persistence.StoreFunction

import app.media.PlayerPlugin as PipController
import app.media.PlayerRegistry

import app.dispatch.ValueConsumer
import pipeline.SurfaceResultConsumer
import pipeline.SurfaceStateListener

import loading.LoadData as EventData
import source.LoadInfo as EventInfo
import playback.PlaybackHost
import playback.PlaybackListener

import engine.PlayerCore as PlayerImpl

import playreview.ReviewResultReceiver
import playreview.ReviewToken
import playreview.ReviewTokenData

import preview.CameraPreview

import records.StoredEventBuilder

import scheduling.EventScheduler

import session.EncoderSession

import source.LoadInfo
import source.SourceDispatcher
import source.SourceEventListener

import state.SessionState

import selection.SelectionParameters as SelectorParameters
import trackselection.TrackCandidate
import trackselection.TrackOptionFactory

import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors

import kotlin.math.ceil
import kotlin.math.min

/**
 * The three slots hold different objects depending on which interface the instance serves. kind is
 * read only by apply; every other entry point ignores it.
 */
class DispatchCallback(
    val primary: Any?,
    val secondary: Any?,
    val tertiary: Any?,
    val kind: Int
) : OnFailureListener,
    Consumer<Any?>,
    CameraSurfaceProvider,
    ListenerEvent,
    TrackOptionFactory,
    CallHandler,
    FutureResolver<Any?>,
    OnCompleteListener<Any?>,
    GuardedBlock,
    StoreFunction {
    /**
     * Connects a camera surface request to a Flutter surface producer. primary must be the
     * preview, secondary the producer and tertiary the listener told about the surface result.
     */
    override fun configureSurface(request: CameraSurfaceRequest) {
        val preview = primary as CameraPreview
        val producer = secondary as SurfaceProducer
        val stateListener = tertiary as SurfaceStateListener

        // The producer's callback is set before it is sized and before its surface is read, and it
        // wraps this request. The index value is passed through as given.
        producer.setCallback(IndexedCallback(request, 17))

        producer.setSize(
            request.resolution.width,
            request.resolution.height
        )

        // This is read only after setSize, so the surface handed to the request comes from a
        // producer already set to the requested width and height.
        val forcedNewSurface = producer.forcedNewSurface

        // Each call creates a new single-thread executor for the result callback.
        // SurfaceResultConsumer gets the preview, this same surface and the state listener.
        request.provideSurface(
            forcedNewSurface,
            Executors.newSingleThreadExecutor(),
            SurfaceResultConsumer(preview, forcedNewSurface, stateListener)
        )
    }

    /**
     * Delivers one load event to a listener. The dispatcher supplies only its window index; the
     * load info and load data pass through from the slots unchanged.
     */
    override fun accept(value: Any?) {
        val dispatcher = primary as SourceDispatcher
        val loadInfo = secondary as LoadInfo
        val loadData = tertiary as LoadData
        (value as SourceEventListener).onLoadEvent(dispatcher.windowIndex, loadInfo, loadData)
    }

    /**
     * kind picks the branch. Kind 9 expects a SQLiteDatabase as input and returns the new event
     * row id, or -1 when storage is full. Kind 10 expects a Cursor, fills the caller's list and
     * returns null. Any other kind expects a Cursor of dropped-log rows and returns a UsageReport.
     */
    override fun apply(input: Any?): Any? {
        when (kind) {
            9 -> {
                val eventStore =
                    primary as EventStore

                val storedEvent =
                    secondary as StoredEvent

                val payload =
                    storedEvent.encodedPayload

                val transportName =
                    storedEvent.transportName

                val destination =
                    tertiary as DestinationContext

                val database =
                    input as SQLiteDatabase

                // Storage use is page_count multiplied by page_size. For example, 2560 pages of
                // 4096 bytes give 10,485,760 bytes.
                val pageCount =
                    eventStore.db.compileStatement("PRAGMA page_count")
                        .simpleQueryForLong()

                val usedBytes =
                    eventStore.db.compileStatement("PRAGMA page_size")
                        .simpleQueryForLong() * pageCount

                val config =
                    eventStore.config

                // The limit check is inclusive. If usedBytes equals maxStorageSizeInBytes exactly,
                // the event is still dropped and one CACHE_FULL drop is recorded under this
                // transport name.
                if (usedBytes >= config.maxStorageSizeInBytes) {
                    eventStore.recordLogEventDropped(
                        1L,
                        DropReason.CACHE_FULL,
                        transportName
                    )

                    // -1 is returned before any insert, so a full store writes no context, event,
                    // chunk or metadata rows.
                    return -1L
                } else {
                    // An existing context row for this destination is reused. A new one is
                    // inserted only when the lookup returns null.
                    var contextId = EventStore.getTransportContextId(database, destination)

                    if (contextId == null) {

                        val contentValues = ContentValues()

                        contentValues.put(
                            "backend_name",
                            destination.backendName
                        )

                        contentValues.put(
                            "priority",
                            PriorityMapping.toValue(destination.priority)
                        )

                        // A new context starts with next_request_ms at 0.
                        contentValues.put(
                            "next_request_ms",
                            0
                        )

                        val extras = destination.extras

                        // Extras are optional. When present they are stored as Base64 text, so the
                        // column holds a string rather than a blob.
                        if (extras != null) {
                            contentValues.put(
                                "extras",
                                Base64.encodeToString(
                                    extras,
                                    0
                                )
                            )
                        }

                        contentValues.put("priority", PriorityMapping.toValue(destination.priority))

                        // The new row id becomes contextId. The event row below links to it
                        // through context_id.
                        contextId = database.insert(
                            "transport_contexts",
                            null,
                            contentValues
                        )
                    }

                    val maxBlobSize = config.maxBlobByteSizePerRow

                    val payloadBytes =
                        payload.bytes

                    // The boundary is inclusive. With maxBlobSize 1000, a 1000-byte payload stays
                    // inline and a 1001-byte payload goes to event_payloads.
                    val inline =
                        payloadBytes.size <= maxBlobSize

                    val contentValues = ContentValues()

                    contentValues.put(
                        "context_id",
                        contextId
                    )

                    contentValues.put(
                        "transport_name",
                        transportName
                    )

                    contentValues.put(
                        "timestamp_ms",
                        storedEvent.eventMillis
                    )

                    contentValues.put(
                        "uptime_ms",
                        storedEvent.uptimeMillis
                    )

                    contentValues.put(
                        "payload_encoding",
                        payload.encoding.name
                    )

                    contentValues.put(
                        "code",
                        storedEvent.code
                    )

                    contentValues.put(
                        "num_attempts",
                        0
                    )

                    contentValues.put(
                        "inline",
                        inline
                    )

                    // A non-inline event keeps an empty blob in its own row; its bytes are written
                    // only as chunks below.
                    contentValues.put(
                        "payload",
                        if (inline) payloadBytes else ByteArray(0)
                    )

                    val eventId =
                        database.insert(
                            "events",
                            null,
                            contentValues
                        )

                    // Payloads larger than one row are stored as numbered chunks.
                    if (!inline) {
                        // The chunk count rounds up. For example, a 2500-byte payload with
                        // maxBlobSize 1000 gives ceil(2.5) = 3 chunks.
                        val chunks =
                            ceil(
                                payloadBytes.size /
                                        maxBlobSize.toDouble()
                            ).toInt()

                        var i = 1

                        while (i <= chunks) {
                            // Chunk i covers bytes from (i-1)*maxBlobSize up to, but not
                            // including, the smaller of i*maxBlobSize and the payload length. For
                            // 2500 bytes this gives [0,1000), [1000,2000) and [2000,2500), so the
                            // last chunk is shorter.
                            val bytes =
                                Arrays.copyOfRange(
                                    payloadBytes,
                                    (i - 1) * maxBlobSize,
                                    min(i * maxBlobSize, payloadBytes.size)
                                )

                            val chunkValues =
                                ContentValues()

                            chunkValues.put(
                                "event_id",
                                eventId
                            )

                            // Sequence numbers start at 1 and rise by one. Kind 10 orders chunks
                            // by sequence_num to rebuild the payload in the same order.
                            chunkValues.put(
                                "sequence_num",
                                i
                            )

                            chunkValues.put(
                                "bytes",
                                bytes
                            )

                            database.insert(
                                "event_payloads",
                                null,
                                chunkValues
                            )

                            i++
                        }
                    }

                    // Each metadata entry becomes its own row tied to eventId. Keys and values are
                    // cast to String, so an entry of any other type throws.
                    for (
                    entry in Collections.unmodifiableMap(storedEvent.metadata).entries
                    ) {
                        val metadata =
                            ContentValues()

                        metadata.put(
                            "event_id",
                            eventId
                        )

                        metadata.put(
                            "name",
                            entry.key as String
                        )

                        metadata.put(
                            "value",
                            entry.value as String
                        )

                        database.insert(
                            "event_metadata",
                            null,
                            metadata
                        )
                    }

                    // This is the row id from the events insert; execute is its caller.
                    return eventId
                }
            }

            // Turns event rows into PersistedEvent objects appended to the list in secondary, each
            // tagged with the same destination from tertiary.
            10 -> {
                val eventStore =
                    primary as EventStore

                val records =
                    secondary as ArrayList<Any?>

                val destination =
                    tertiary as DestinationContext

                val cursor =
                    input as Cursor

                // Column positions are fixed: 0 id, 1 transport name, 2 event time, 3 uptime, 4
                // encoding name, 5 inline payload, 6 code, 7 inline flag. The query that produced
                // the cursor must select columns in this order.
                while (cursor.moveToNext()) {
                    val eventId =
                        cursor.getLong(0)

                    val inline =
                        cursor.getInt(7) != 0

                    val builder =
                        StoredEventBuilder()

                    builder.metadata =
                        HashMap()

                    // A null transport name throws and ends the loop. Events added to records
                    // before that row stay in the list.
                    val transportName =
                        cursor.getString(1) ?: throw NullPointerException(
                            "Null transportName"
                        )

                    builder.transportName =
                        transportName

                    builder.eventMillis =
                        cursor.getLong(2)

                    builder.uptimeMillis =
                        cursor.getLong(3)

                    if (inline) {
                        val encodingName =
                            cursor.getString(4)

                        // A null encoding name falls back to EventStore.DEFAULT_ENCODING.
                        // Otherwise the stored name is wrapped as given.
                        val encoding =
                            if (encodingName == null) EventStore.DEFAULT_ENCODING else PayloadEncoding(encodingName)

                        builder.encodedPayload =
                            StoredPayload(
                                encoding,
                                cursor.getBlob(5)
                            )
                    } else {
                        val encodingName =
                            cursor.getString(4)

                        val encoding =
                            if (encodingName == null) EventStore.DEFAULT_ENCODING else PayloadEncoding(encodingName)

                        // Chunks for this event are read in sequence_num order, matching the order
                        // kind 9 wrote them.
                        val payloadCursor =
                            eventStore.db.query(
                                "event_payloads",
                                arrayOf("bytes"),
                                "event_id = ?",
                                arrayOf(eventId.toString()),
                                null,
                                null,
                                "sequence_num"
                            )

                        val bytes =
                            try {
                                val buffer =
                                    ArrayList<ByteArray>()

                                // The first pass collects the blobs and sums their lengths, so the
                                // result array can be sized once before copying.
                                var totalLen =
                                    0

                                while (payloadCursor.moveToNext()) {
                                    val blob =
                                        payloadCursor.getBlob(0)

                                    buffer.add(blob)
                                    totalLen += blob.size
                                }
                                // Each chunk is copied at the running offset. Chunks of 1000, 1000
                                // and 500 bytes land at offsets 0, 1000 and 2000 in a 2500-byte
                                // array.
                                val assembled = ByteArray(totalLen)

                                var offset = 0
                                for (index in buffer.indices) {
                                    val chunk = buffer[index]
                                    System.arraycopy(chunk, 0, assembled, offset, chunk.size)
                                    offset += chunk.size
                                }
                                assembled
                            } finally {
                                // The chunk cursor is closed even when reading or copying throws.
                                payloadCursor.close()
                            }

                        builder.encodedPayload =
                            StoredPayload(
                                encoding,
                                bytes
                            )
                    }

                    // A NULL code column leaves the builder's code unset instead of storing 0.
                    if (!cursor.isNull(6)) {
                        builder.code = cursor.getInt(6)
                    }

                    val storedEvent =
                        builder.build()

                    // Results go into the caller's list, which is why this branch returns null.
                    records.add(
                        PersistedEvent(
                            eventId,
                            destination,
                            storedEvent
                        )
                    )
                }

                return null
            }

            else -> {
                // Builds a usage report. Dropped-log rows are grouped by source, and the report
                // also carries the metrics time window, storage figures and package name. The
                // parts are gathered on the object in tertiary.
                val eventStore =
                    primary as EventStore

                val hashMap =
                    secondary as HashMap<String, MutableList<DroppedLog>>

                val outer =
                    tertiary as com.google.android.gms.internal.firebase_auth_api.e_2

                val cursor =
                    input as Cursor

                while (cursor.moveToNext()) {
                    val sourceName =
                        cursor.getString(0)

                    val reasonNumber =
                        cursor.getInt(1)

                    // Each stored reason number is matched against every known DropReason. A
                    // number with no match is logged as a warning and counted as REASON_UNKNOWN,
                    // so the row is kept rather than skipped.
                    val reason =
                        when {
                            reasonNumber ==
                                    DropReason.REASON_UNKNOWN.number ->
                                DropReason.REASON_UNKNOWN

                            reasonNumber ==
                                    DropReason.MESSAGE_TOO_OLD.number ->
                                DropReason.MESSAGE_TOO_OLD

                            reasonNumber ==
                                    DropReason.CACHE_FULL.number ->
                                DropReason.CACHE_FULL

                            reasonNumber ==
                                    DropReason.PAYLOAD_TOO_BIG.number ->
                                DropReason.PAYLOAD_TOO_BIG

                            reasonNumber ==
                                    DropReason.MAX_RETRIES_REACHED.number ->
                                DropReason.MAX_RETRIES_REACHED

                            reasonNumber ==
                                    DropReason.INVALID_PAYLOD.number ->
                                DropReason.INVALID_PAYLOD

                            reasonNumber ==
                                    DropReason.SERVER_ERROR.number ->
                                DropReason.SERVER_ERROR

                            else -> {
                                TagLogger.warn(
                                    "SQLiteEventStore",
                                    "%d is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN",
                                    reasonNumber
                                )

                                DropReason.REASON_UNKNOWN
                            }
                        }

                    val count =
                        cursor.getLong(2)

                    // Rows with the same source name add to one list. For example, two rows for
                    // source "a" with counts 3 and 5 give one list of two DroppedLog entries.
                    if (
                        !hashMap.containsKey(
                            sourceName
                        )
                    ) {
                        hashMap[sourceName] =
                            ArrayList()
                    }

                    hashMap[sourceName]!!
                        .add(
                            DroppedLog(
                                count,
                                reason
                            )
                        )
                }

                // Each grouped source becomes one SourceDrops holding a read-only view of its
                // list, appended to outer.d.
                for (
                entry in hashMap.entries
                ) {
                    // Has no effect on the result.
                    SourceDrops.DEFAULT_SIZE
                    ArrayList<Any?>()

                    val sourceName =
                        entry.key

                    val unmodifiableList =
                        Collections.unmodifiableList(
                            entry.value
                        )

                    val sourceDrops =
                        SourceDrops(
                            sourceName,
                            unmodifiableList
                        )

                    (outer.d as ArrayList<Any?>).add(sourceDrops)
                }

                // The current time is read before the transaction. It becomes the end of the
                // window, and the stored last upload time becomes the start.
                val currentTime =
                    eventStore.monotonicClock.time

                val database =
                    eventStore.db

                // The transaction is marked successful only after the TimeWindow is built. If the
                // read throws, endTransaction runs without that mark.
                database.beginTransaction()

                val timeWindow =
                    try {
                        val rawQuery =
                            database.rawQuery(
                                "SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1",
                                arrayOf()
                            )

                        try {
                            rawQuery.moveToNext()

                            TimeWindow(
                                rawQuery.getLong(0),
                                currentTime
                            )
                        } finally {
                            rawQuery.close()
                        }.also {
                            database.setTransactionSuccessful()
                        }
                    } finally {
                        database.endTransaction()
                    }

                outer.c = timeWindow

                // Storage use is computed as in kind 9, but the limit reported here comes from
                // EventStoreConfig.DEFAULT, not from the store's own config.
                val pageCount =
                    eventStore
                        .db
                        .compileStatement("PRAGMA page_count")
                        .simpleQueryForLong()

                val usedBytes =
                    eventStore
                        .db
                        .compileStatement("PRAGMA page_size")
                        .simpleQueryForLong() * pageCount

                val defaultConfig =
                    EventStoreConfig.DEFAULT

                val maxSize =
                    defaultConfig.maxStorageSizeInBytes

                val storageStats =
                    StorageStats(usedBytes, maxSize)

                outer.e =
                    GlobalStats(storageStats)

                outer.b =
                    eventStore.packageName.get() as String

                // The report is built from the outer fields assigned above. Each cast relies on
                // those assignments having run in this call.
                return UsageReport(
                    outer.c as TimeWindow,
                    Collections.unmodifiableList(outer.d as ArrayList<*>),
                    outer.e as GlobalStats,
                    outer.b as String
                )
            }
        }
    }

    /**
     * Sets up a video encoder for the session and completes the future with it. The returned
     * string is the label that CallbackToFutureAdapter uses to describe the future, and it is the
     * same on every path.
     */
    override fun attachCompleter(completer: FutureCompleter<Any?>): Any {
        val session =
            primary as EncoderSession

        val request =
            secondary as CameraSurfaceRequest

        val config =
            tertiary as CodecConfig

        // If encoder construction throws EncoderSetupException, the completer fails with that
        // exception. The method then returns early without touching the session's surface or
        // state.
        val encoderInput =
            try {
                session.encoderFactory as CodecFactory

                val executor =
                    session.executor as Executor

                val format =
                    request.format

                val encoder =
                    CodecEncoder(
                        executor,
                        config,
                        format
                    )

                val input =
                    encoder.input

                // The encoder is stored on the session before the input type is checked, and
                // completer.set below reads it back from there.
                session.encoder = encoder

                input
            } catch (e: EncoderSetupException) {
                SessionLogger.error(
                    "VideoEncoderSession",
                    "Unable to initialize video encoder.",
                    e
                )

                completer.setException(e)

                return "ConfigureVideoEncoderFuture $session"
            }

        // Only a surface input can serve the camera request. Any other input fails the future with
        // an AssertionError.
        if (encoderInput is CodecSurfaceInput) {
            val surface =
                encoderInput.surface

            session.surface = surface

            SessionLogger.debug(
                "VideoEncoderSession",
                "provide surface: $surface"
            )

            // ValueConsumer(session, 5) runs on the session's sequential executor once the
            // request has finished with the surface.
            request.provideSurface(
                surface,
                session.sequentialExecutor as Executor,
                ValueConsumer(
                    session,
                    5
                )
            )

            // The state becomes READY before the future completes, so code that reacts to
            // completion sees the session as READY.
            session.state = SessionState.READY

            completer.set(
                session.encoder as CodecEncoder
            )
        } else {
            completer.setException(
                AssertionError(
                    "The EncoderInput of video isn't a SurfaceInput."
                )
            )
        }

        return "ConfigureVideoEncoderFuture $session"
    }

    /**
     * Builds one TrackCandidate per track in the group, all sharing the renderer index, parameters
     * and the two strings. The candidates are returned in track order.
     */
    override fun create(
        i: Int,
        trackGroup: MediaTrackGroup,
        formatSupport: IntArray
    ): ArraySequence<Any?> {
        val parameters =
            primary as SelectorParameters

        val str =
            secondary as String

        val str2 =
            tertiary as String

        val builder =
            ImmutableSequence.builder()

        // formatSupport is indexed by track, so it needs at least trackGroup.length entries. A
        // group of length 3 yields candidates for tracks 0, 1 and 2.
        for (trackIndex in 0 until trackGroup.length) {
            builder.add(
                TrackCandidate(
                    i,
                    trackGroup,
                    trackIndex,
                    parameters,
                    formatSupport[trackIndex],
                    str,
                    str2
                )
            )
        }

        return builder.build()
    }

    /**
     * Persists one event for a destination and then schedules work for that destination. The
     * result is always null.
     */
    override fun execute(): Any? {
        val scheduler =
            primary as EventScheduler

        val destination =
            secondary as DestinationContext

        val storedEvent =
            tertiary as StoredEvent

        val eventStore =
            scheduler.eventStore as EventStore

        val priority =
            destination.priority

        val transportName =
            storedEvent.transportName

        val backendName =
            destination.backendName

        val tag =
            TagLogger.tagFor("SQLiteEventStore")

        // The message is built and logged only when the tag is loggable at that level.
        if (
            Log.isLoggable(
                tag,
                3
            )
        ) {
            Log.d(
                tag,
                "Storing event with priority=$priority, name=$transportName for destination $backendName"
            )
        }

        // A kind 9 instance runs through inTransaction with store, event and destination in the
        // slot order its casts expect. Its returned row id is not used here.
        eventStore.inTransaction(
            DispatchCallback(eventStore, storedEvent, destination, 9)
        ) as Long

        // Scheduling happens after the store call returns, including when kind 9 returned -1
        // because storage was full.
        scheduler.workScheduler.schedule(
            destination,
            1,
            false
        )

        return null
    }

    /**
     * Delivers a playback event to one listener. The period info comes from the forwarder's host,
     * and the event info and data come from the slots.
     */
    override fun invoke(listener: Any?) {
        val forwarder =
            primary as EventForwarder

        val eventInfo =
            secondary as EventInfo

        val eventData =
            tertiary as EventData

        val playbackListener =
            listener as PlaybackListener

        val host =
            forwarder.host as PlaybackHost

        val periodInfo =
            host.periodInfo

        playbackListener.onPlaybackEvent(
            periodInfo,
            eventInfo,
            eventData
        )
    }

    /**
     * Handles the result of a review-info request on a Flutter channel. It either launches the
     * review dialog activity or replies with an error.
     */
    override fun onComplete(task: Task<Any?>) {
        val plugin =
            primary as ReviewPlugin

        val result =
            secondary as ReplyResult

        val manager =
            tertiary as com.google.android.gms.internal.firebase_auth_api.f

        // When failIfNoActivity returns true, the method stops before reading the task or
        // replying.
        if (plugin.failIfNoActivity(result)) return

        if (task.isSuccessful) {
            Log.i(
                "InAppReviewPlugin",
                "onComplete: Successfully requested review flow"
            )

            val reviewInfo =
                task.result as ReviewToken

            val activity =
                plugin.activity!!

            val reviewInfoData =
                reviewInfo as ReviewTokenData

            // A noOp token skips the activity and uses an already completed task, so the reply
            // below still happens.
            val launchTask =
                if (reviewInfoData.noOp) {
                    Tasks.forResult<Any?>(
                        null
                    )
                } else {
                    val intent =
                        Intent(
                            activity,
                            PlayCoreDialogWrapperActivity::class.java
                        )

                    // The wrapper activity receives the token's pending intent and the current
                    // system UI visibility flags of the decor view.
                    intent.putExtra(
                        "confirmation_intent",
                        reviewInfoData.pendingIntent
                    )

                    intent.putExtra(
                        "window_flags",
                        activity.window.decorView.windowSystemUiVisibility
                    )

                    val taskCompletionSource =
                        TaskCompletionSource<Any?>()

                    // The receiver is bound to the Handler found in manager.c. It completes the
                    // TaskCompletionSource whose task becomes launchTask.
                    val handler =
                        manager.c as Handler

                    val resultReceiver =
                        ReviewResultReceiver(
                            handler,
                            taskCompletionSource
                        )

                    intent.putExtra(
                        "result_receiver",
                        resultReceiver
                    )

                    activity.startActivity(
                        intent
                    )

                    taskCompletionSource.task
                }

            // The reply to Flutter is sent only when launchTask completes, in both the noOp and
            // the activity branch.
            launchTask.addOnCompleteListener(
                ReplyCompleteListener(
                    result,
                    4
                )
            )
        } else {
            Log.w(
                "InAppReviewPlugin",
                "onComplete: Unsuccessfully requested review flow"
            )

            // A failed request replies once with code "error" and starts no activity.
            result.error(
                "error",
                "In-App Review API unavailable",
                null
            )
        }
    }

    /**
     * Handles a failed location-settings check. It tries a user resolution, retries updates, or
     * reports locationServicesDisabled through the error callback.
     */
    override fun onFailure(exception: Exception) {
        val locationClient =
            primary as LocationClient

        val activity =
            secondary as Activity?

        val errorCallback =
            tertiary as ErrorCallback

        // Resolvable failures may be resolved by the user through the activity; all other failures
        // are read as ApiException status codes.
        if (exception is ResolvableApiException) {
            when (activity) {
                // Without an activity no resolution screen can be started, so the error is
                // reported right away.
                null -> {
                    errorCallback.onError(
                        ErrorCodes.locationServicesDisabled
                    )
                }

                else -> {
                    val statusCode =
                        exception.statusCode

                    // Only status code 6 starts a resolution; other resolvable codes report the
                    // error.
                    if (statusCode == 6) {
                        try {
                            val requestCode =
                                locationClient.requestCode

                            val status =
                                exception.status

                            // When there is no resolution intent, the method returns without
                            // calling errorCallback, so nothing is reported in that case.
                            if (status.resolution == null) {
                                return
                            }

                            // On SDK 34 and above the start options allow a background activity
                            // start; on older versions no options bundle is passed.
                            val bundle =
                                if (Build.VERSION.SDK_INT >= 34) {
                                    OptionsCompat.allowBackgroundStart(
                                        ActivityOptions.makeBasic()
                                    ).toBundle()
                                } else {
                                    null
                                }

                            val pendingIntent =
                                status.resolution

                            Preconditions.checkNotNull(
                                pendingIntent
                            )

                            // The result comes back to the activity under
                            // locationClient.requestCode, and no intent extras or flag changes are
                            // applied.
                            activity.startIntentSenderForResult(
                                pendingIntent!!.intentSender,
                                requestCode,
                                null,
                                0,
                                0,
                                0,
                                bundle
                            )
                        } catch (e: IntentSender.SendIntentException) {
                            // If the intent sender cannot be started, the failure is reported like
                            // disabled location services.
                            errorCallback.onError(
                                ErrorCodes.locationServicesDisabled
                            )
                        }
                    } else {
                        errorCallback.onError(
                            ErrorCodes.locationServicesDisabled
                        )
                    }
                }
            }
        } else {
            val statusCode =
                (exception as ApiException).statusCode

            // Status 8502 restarts location updates with the client's stored options and reports
            // no error; every other code reports the error.
            if (statusCode == 8502) {
                locationClient.startLocationUpdates(
                    locationClient.locationOptions
                )
            } else {
                errorCallback.onError(
                    ErrorCodes.locationServicesDisabled
                )
            }
        }
    }

    /**
     * Serves the picture-in-picture channel. primary is the controller, secondary the main
     * activity and tertiary the player registry. Unknown methods reply notImplemented.
     */
    override fun onMethodCall(
        call: MethodInvocation,
        result: CallResult
    ) {
        val controller =
            primary as PipController

        val mainActivity: Activity =
            secondary as MainActivity

        val registry =
            tertiary as PlayerRegistry

        // Any RuntimeException from a branch becomes a single pip_unavailable error reply, so the
        // branch's own reply is not sent.
        try {
            when (call.method) {
                "supported" -> {
                    val supported =
                        controller.isPipAllowed()
                    (result as ReplyResult).success(supported)
                }

                "presentation" -> {
                    // A controller that is entering counts as in picture-in-picture at once.
                    // Otherwise the activity is asked only on SDK 26 and above, and older versions
                    // report false.
                    val inPip =
                        if (controller.entering) {
                            true
                        } else {
                            Build.VERSION.SDK_INT >= 26 &&
                                    mainActivity.isInPictureInPictureMode
                        }

                    (result as ReplyResult).success(inPip)
                }

                "bind" -> {
                    // A missing playerId unbinds, because the lookup is skipped and both the entry
                    // and the player become null.
                    val playerId =
                        call.argument("playerId") as Number?

                    val playerElement =
                        if (playerId == null) {
                            null
                        } else {
                            registry.find(playerId.toLong())
                        }

                    val playerItem =
                        playerElement?.player

                    // The comparison is by reference. Binding the same player again keeps its
                    // listener and wake state and only refreshes the options below. A different
                    // player releases the old binding before the new one is stored.
                    if (playerItem !== controller.player) {
                        controller.release()

                        controller.entry =
                            playerElement

                        controller.player =
                            playerItem

                        if (playerItem != null) {
                            val playerListener =
                                controller.playerListener

                            val listenerSet =
                                (playerItem as PlayerImpl).listeners

                            listenerSet.add(
                                playerListener
                            )

                            val playerImpl =
                                controller.player as PlayerImpl

                            // The player's thread check runs before released is read. The wake
                            // controller is switched on only for a player that is not released.
                            playerImpl.checkThread()

                            val released =
                                playerImpl.released

                            if (!released) {
                                playerImpl.wakeController.setActive(
                                    true
                                )
                            }
                        }
                    }

                    // Comparing with TRUE makes a missing or non-boolean argument count as false;
                    // the same holds for optedIn.
                    controller.active =
                        java.lang.Boolean.TRUE.equals(
                            call.argument("eligible")
                        )

                    controller.autoEnter =
                        java.lang.Boolean.TRUE.equals(
                            call.argument("optedIn")
                        )

                    // The aspect ratio changes only when both values are present and positive.
                    // Width 16 and height 9 set 16 by 9, while a missing height or a width of 0
                    // keeps the previous values.
                    val number =
                        call.argument("width") as Number?

                    val number2 =
                        call.argument("height") as Number?

                    if (
                        number != null &&
                        number2 != null &&
                        number.toInt() > 0 &&
                        number2.toInt() > 0
                    ) {
                        controller.aspectWidth =
                            number.toInt()

                        controller.aspectHeight =
                            number2.toInt()
                    }

                    val list =
                        call.argument("rect") as List<*>?

                    controller.sourceRect =
                        when {
                            // Exactly four numbers form a Rect in left, top, right, bottom order.
                            // Any other list, or no list, clears the source rect.
                            list != null && list.size == 4 ->
                                Rect(
                                    (list[0] as Number).toInt(),
                                    (list[1] as Number).toInt(),
                                    (list[2] as Number).toInt(),
                                    (list[3] as Number).toInt()
                                )

                            else ->
                                null
                        }

                    // The state is refreshed once, after every bound field is set, and the reply
                    // is always true.
                    controller.updatePipState()

                    val trueValue =
                        java.lang.Boolean.TRUE

                    (result as ReplyResult).success(trueValue)
                }

                "unbind" -> {
                    // Both flags are cleared before a possible exit and release, so updatePipState
                    // sees an inactive controller.
                    controller.autoEnter = false
                    controller.active = false

                    if (controller.entering) {
                        controller.exitPip(true)
                    }

                    controller.release()
                    controller.updatePipState()

                    (result as ReplyResult).success(null)
                }

                "enter" -> {
                    // autoEnter stays true even when enterPip reports false, and that result is
                    // what Flutter receives.
                    controller.autoEnter = true

                    val entered =
                        controller.enterPip()

                    (result as ReplyResult).success(entered)
                }

                else -> {
                    (result as ReplyResult).notImplemented()
                }
            }
        } catch (e: RuntimeException) {
            // The exception message may be null; it is passed to the error reply as it is.
            val message =
                e.message

            (result as ReplyResult).error(
                "pip_unavailable",
                message,
                null
            )
        }
    }
}
