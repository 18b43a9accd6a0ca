/*
 * Packs many unrelated roles into one class, ComponentHolder, whose integer kind is fixed by the
 * chosen constructor and whose three untyped fields, owner, aux and state, are read differently by
 * each role. The roles include a tag-gated logger, a muxer state machine over either Mp4Writer or
 * MediaMuxer, an RTSP request recorder and resender, and a lifecycle-callback registry. Others are
 * a growable flat array of key/value pairs that builds an immutable map, an MPEG-TS PCR timestamp
 * seeker, a handler-thread worker, string splitters, an ImageView tint helper and a dependency
 * provider whose get builds camera-pipe, camera-graph and use-case objects. Each method casts
 * owner, aux and state to the types its role expects, so calling it on a holder built for another
 * role fails on a cast or misreads the fields. Several roles need calls in order: muxers move from
 * CONFIGURED to STARTED to STOPPED to RELEASED, start must run before post, and onCreate marks the
 * registry as created for later adds.
 */
package camera.session

import adapter.SessionConfigAdapter
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.params.StreamConfigurationMap
import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import androidx.camera.camera2.compat.quirk.AfRegionFlipHorizontallyQuirk
import androidx.camera.camera2.compat.quirk.CrashWhenTakingPhotoWithAutoFlashAEModeQuirk
import androidx.camera.camera2.compat.quirk.ImageCaptureFailWithAutoFlashQuirk
import androidx.camera.camera2.compat.quirk.TorchFlashRequiredFor3aUpdateQuirk
import androidx.datastore.preferences.protobuf.f
import app.audio.TimestampReader
import appcompat.DrawableUtils
import appcompat.TintManager
import appcompat.ValueHolder
import attrs.ImageViewAttrs
import binding.ComponentCallback
import caching.Caches
import callbacks.ResultSink
import capture.CapturePipeline
import cameracompat.CaptureCompat
import cameracompat.FocusCompat
import cameracompat.OutputSizes
import camerax.CameraCoordinator
import camerax.StateObserver
import camerax.ThreadConfig
import camerax.ZoomState
import collect.CollectionCapacity
import collect.DuplicateKey
import collect.ImmutableMapBase
import collect.Iterables
import collect.RegularImmutableMap
import collection.CompactMap
import com.google.android.gms.common.api.internal.LifecycleCallback
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.firebase_auth_api.C3_2
import com.google.android.gms.internal.firebase_auth_api.F4_2
import com.google.android.gms.internal.firebase_auth_api.L4_2
import com.google.android.gms.internal.firebase_auth_api.O8_2
import com.google.android.gms.internal.firebase_auth_api.c8_2
import com.google.android.gms.internal.firebase_auth_api.d3_2
import com.google.android.gms.internal.firebase_auth_api.n1_2
import common.Assertions
import androidx.core.content.ContextCompat
import common.FallbackEncoder
import common.LogEvent
import common.LoggingConfig
import common.LoggingPayload
import common.ProtoEncoderBuilder
import common.ProtoOutputEncoder
import common.Provisions
import common.SettingsEvent
import configs.UseCaseConfig
import controls.CameraProperties
import controls.CaptureConfigProvider
import controls.ComboRequestListener
import controls.ControlRegistry
import controls.DisplayInfo
import controls.EvCompControl
import controls.FlashControl
import controls.FocusMeteringControl
import controls.State3AControl
import controls.StillCaptureControl
import controls.TorchControl
import controls.TorchFlashControl
import controls.UseCaseManager
import controls.UseCaseThreads
import controls.VideoUsageControl
import controls.ZoomControl
import coroutines.ChildJob
import coroutines.ExecutorDispatcher
import coroutines.Scopes
import core.ClockOffsets
import core.Threads
import core.TimeSource
import di.CameraContext
import di.ComponentState
import di.GraphComponent
import di.PipeComponent
import encoders.Encoder
import encoders.EncodingException
import encoders.ObjectEncoder
import extractor.ExtractorInput
import extractor.TimestampSearchResult
import extractor.TimestampSeeker
import extras.ExtensionCompat
import frames.Backends
import frames.CameraLookup
import frames.FrameCaptureQueue
import frames.FrameDistributor
import frames.FrameInfoTracker
import frames.FrameRequestRegistry
import frames.FrameStateTracker
import androidx.core.util.Consumer
import graph.CameraGraphImpl
import graph.Controller3A
import graph.GraphProcessor
import graph.GraphState3A
import graph.Listener3A
import graph.StreamGraphImpl
import graph.SurfaceGraph
import telemetry.LooperHandler
import headers.HeadersBuilder
import imaging.ImageLoader
import inject.Provider
import json.JsonEncoderBuilder
import json.JsonValueWriter
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import links.Link
import lists.Lists
import mediacore.FormatHolder
import mediacore.ParsingException
import mediautil.MediaUtil
import mediautil.ParsableByteArray
import mediautil.TimestampAdjuster
import model.CameraInfo
import model.OrientationData
import modules.ModuleHolder
import mp4.Mp4Writer
import muxer.MediaMuxerState
import muxer.Mp4MuxerState
import muxer.MuxerException
import muxer.WriteSampleCall
import permissions.PermissionCallback
import pipe.CameraDevices
import pipe.CameraMetadata
import pipe.DoNotDisturbException
import pipe.GraphConfig
import pipe.GraphIdentity
import pipe.RequestListener
import pipe.StatusMonitor
import pipe.StreamGraph
import pipe.SurfaceManager
import pipecompat.CameraBackend
import pipecompat.CameraController
import pipecompat.CameraMetadataImpl
import pipecompat.ConfigValidator
import pipecompat.ControllerFactory
import pipecompat.DeferredCall
import pipecompat.DeviceManager
import pipecompat.ErrorTracker
import pipecompat.ExtensionSessionFactory
import pipecompat.InteropRegistry
import pipecompat.LegacySessionFactory
import pipecompat.PieSessionFactory
import pipecompat.SessionFactory
import pipecompat.SessionObserver
import pipecompat.StandardSessionFactory
import playback.SourceFactory
import policy.BackoffPolicy
import quirks.CameraQuirks
import quirks.DeviceQuirks
import requests.PermissionRequest
import results.ResultFactory
import retry.RequestRetryPolicy as RetryPolicy
import rtsp.RtspClient
import rtsp.RtspHeaders
import rtsp.RtspMessages
import rtsp.RtspRequest
import sets.SetBuilder
import sources.SourceListener
import streams.StreamIds
import tasks.CallbackDispatch
import text.NoneCharMatcher
import text.SingleCharMatcher
import text.SplittingIterator
import timeline.TimelineSource
import usecase.CameraComponent
import usecase.CameraControlAdapter
import usecase.CameraInfoAdapter
import usecase.CameraQuirksInfo
import usecase.CameraStateAdapter
import usecase.InteropControls
import usecase.PhysicalCameraInfo
import usecase.UseCaseCameraBinder
import usecase.UseCaseComponent
import usecase.UseCaseSurfaces
import usecase.UseCaseTracker
import util.Contexts
import util.Failures
import util.LogLevels
import values.ValueSpec
import video.VideoSpec
import video.VideoSpecBuilder
import viewcompat.ViewAttributes
import widget.StyledAttributes
import worker.Task
import worker.WorkerPool
import workaround.SizeWorkarounds
import workaround.Workaround
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.StringWriter
import java.io.UnsupportedEncodingException
import java.nio.ByteBuffer
import java.util.Arrays
import java.util.Collections
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.Executor
import java.util.regex.Pattern

/**
 * The constructor picks kind. Dedicated ones give 0 logger, 3 RTSP client wrapper, 4 response, 5
 * listener link, 6 image-loader cache, 7 timeline lookup, 8 permission request, 10 logging
 * payload, 12 lifecycle registry, 13 and 15 splitters, 16 pair builder, 17 ImageView helper, 20
 * format label, 21 retrying source factory and 23 timestamp seeker. Any other value, such as 1, 2,
 * 11 or 18, comes in through the generic constructors.
 */
class ComponentHolder : Provider, PermissionCallback, LoggingPayload, WorkerPool, TimestampSeeker {

    /**
     * Read by the multi-role methods such as setCaptureFps, start, stopMuxer, addTrack and get to
     * choose a branch; being a val, it never changes after construction.
     */
    @JvmField
    val kind: Int

    /**
     * Primary object of the role, such as the log tag, the MediaMuxer or Mp4Writer, the last RTSP
     * request, the callback map, the pair array, the ImageView or the parent component; quitThread
     * and release set it back to null.
     */
    @JvmField
    var owner: Any? = null

    /**
     * Small integer whose meaning depends on kind: the lowest loggable level, the capture fps for
     * muxers, the stored pair count, the RTSP header counter, the SparseArray cursor, the PCR pid,
     * a request code, a thread priority, the created flag of the registry, or the index get
     * switches on.
     */
    @JvmField
    var aux: Int = 0

    /**
     * Secondary object of the role, such as the log prefix, the muxer state enum, the RtspClient,
     * a DuplicateKey for build, the worker thread's Handler, the scan buffer, or the component
     * whose providers get reads.
     */
    @JvmField
    var state: Any? = null

    /**
     * Sets only kind, so owner, aux and state keep null, 0 and null. The Char argument is never
     * read; it only tells this overload apart from the (value, kind) one.
     */
    constructor(marker: Char, kind: Int) {
        this.kind = kind
    }

    /**
     * Sets every field from its arguments without checks. It suits roles with no dedicated
     * constructor, such as the get providers, whose owner and state are parent components and
     * whose aux is the index get switches on.
     */
    constructor(owner: Any?, aux: Int, kind: Int, state: Any?) {
        this.kind = kind
        this.owner = owner
        this.state = state
        this.aux = aux
    }

    /**
     * The Byte argument only selects this overload. Kind 12 gets a synchronized map for lifecycle
     * callbacks, with aux 0 meaning onCreate has not run; every other kind gets an empty 8-slot
     * pair array, room for four pairs, with 0 pairs stored.
     */
    constructor(kind: Int, marker: Byte) {
        this.kind = kind
        when (kind) {
            12 -> {
                this.owner = Collections.synchronizedMap(CompactMap<String, Any>(0))
                this.aux = 0
            }
            else -> {
                this.owner = arrayOfNulls<Any>(8)
                this.aux = 0
            }
        }
    }

    /**
     * Logger role, kind 0: owner holds the tag, state the prefix put before every message, and aux
     * the lowest priority Log.isLoggable accepts for the tag, measured once here and not again.
     */
    constructor(tag: String, prefixes: Array<String>) {
        kind = 0
        // No prefixes give an empty prefix; otherwise the names are joined inside brackets with a
        // trailing space, so ["cam", "io"] becomes "[cam,io] ".
        val prefix = when {
            prefixes.isEmpty() -> ""
            else -> buildString {
                append('[')
                for (i in prefixes.indices) {
                    val s = prefixes[i]
                    // Right after the opening bracket the builder length is 1, so the first name
                    // gets no comma and each later name gets one.
                    if (length > 1) append(",")
                    append(s)
                }
                append("] ")
            }
        }
        this.state = prefix
        this.owner = tag
        // A tag over 23 characters throws IllegalArgumentException here, before Log.isLoggable is
        // ever called with it.
        Preconditions.checkArgument(tag.length <= 23, "tag \"%s\" is longer than the %d character maximum", tag, 23)
        var level = Log.VERBOSE
        // Walks up from VERBOSE (2) to ASSERT (7) and stops at the first loggable level. A tag set
        // to INFO leaves aux at 4; if no level is loggable the loop ends with aux 8, which blocks
        // verbose and debug output.
        while (level <= Log.ASSERT && !Log.isLoggable(owner as String, level)) {
            level++
        }
        this.aux = level
    }

    /**
     * Logging payload role, kind 10: owner is the ValueHolder that getByteArray fills, state a new
     * ComponentState whose flags getByteArray sets, and aux the format. LoggingConfig.initialize
     * runs here and again in getByteArray.
     */
    constructor(settings: ValueHolder, format: Int) {
        kind = 10
        state = ComponentState(2)
        owner = settings
        LoggingConfig.initialize()
        aux = format
    }

    /**
     * Splitter role, kind 13: state is the strategy that splitToStrings asks for an iterator,
     * passing this holder; aux starts at Integer.MAX_VALUE.
     */
    constructor(splitter: O8_2) {
        kind = 13
        val trimmer = C3_2.y
        state = splitter
        owner = trimmer
        aux = Integer.MAX_VALUE
    }

    /**
     * Kind 5 ties a SourceListener to a Link, keeping the index in aux.
     */
    constructor(index: Int, listener: SourceListener, link: Link) {
        kind = 5
        owner = listener
        aux = index
        state = link
        // Back-reference, so code holding the link can reach this holder.
        link.target = this
    }

    /**
     * Kind 4 keeps a response: status code in aux, headers in state and body text in owner.
     */
    constructor(status: Int, headers: RtspHeaders, body: String) {
        kind = 4
        aux = status
        state = headers
        owner = body
    }

    /**
     * Kind 17 wraps an ImageView for applyImageAttributes and applyDrawableTint. state, the tint
     * list, starts null, so applyDrawableTint tints nothing until it is set.
     */
    constructor(imageView: ImageView) {
        kind = 17
        aux = 0
        owner = imageView
    }

    /**
     * Kind 7 is the cursor lookup behind valueAtOrBefore, over an empty SparseArray keyed by time.
     */
    constructor(source: TimelineSource) {
        kind = 7
        owner = SparseArray<Any?>()
        state = source
        // -1 marks that no lookup has run yet; valueAtOrBefore turns it into index 0 on first use.
        aux = -1
    }

    /**
     * Kind 16 allocates value * 2 slots, room for value pairs before putPair must grow the array;
     * 4 gives 8 slots. Every other kind just keeps value in aux.
     */
    constructor(value: Int, kind: Int) {
        this.kind = kind
        when (kind) {
            16 -> {
                owner = arrayOfNulls<Any>(value * 2)
                aux = 0
            }
            else -> aux = value
        }
    }

    /**
     * Role for kind 23: aux is the PCR pid passed to TimestampReader, owner converts raw PCR values to
     * time, and state is the reusable scan buffer.
     */
    constructor(pcrPid: Int, timestampAdjuster: TimestampAdjuster) {
        kind = 23
        aux = pcrPid
        owner = timestampAdjuster
        // Reused by every search through reset, so all searches on one holder share this buffer.
        state = ParsableByteArray()
    }

    /**
     * Kind 21 pairs a SourceFactory in owner with a retry policy in state allowing 3 attempts; aux
     * starts at 1.
     */
    constructor(sourceFactory: SourceFactory) {
        kind = 21
        val retryPolicy = RetryPolicy()
        retryPolicy.backoff = BackoffPolicy(27)
        retryPolicy.maxAttempts = 3
        state = retryPolicy
        owner = sourceFactory
        aux = 1
    }

    /**
     * Kind 15 splitter: state is the strategy whose b field splitToList reads as a
     * SingleCharMatcher; owner starts as NoneCharMatcher and aux at Integer.MAX_VALUE.
     */
    constructor(strategy: io.flutter.plugins.firebase.auth.c_2) {
        kind = 15
        state = strategy
        owner = NoneCharMatcher.INSTANCE
        aux = Integer.MAX_VALUE
    }

    /**
     * Kind 8 answers a permission request: owner is the sink that gets the result, state the
     * request and aux its code. The Boolean only selects this overload.
     */
    constructor(sink: ResultSink, request: PermissionRequest, requestCode: Int, marker: Boolean) {
        kind = 8
        owner = sink
        state = request
        aux = requestCode
    }

    /**
     * Kind 3 wraps an RtspClient for recordRequest, sendRequest and buildRequest. owner stays null
     * until the first recordRequest, and aux, the header counter, starts at 0.
     */
    constructor(client: RtspClient) {
        kind = 3
        state = client
    }

    /**
     * Kind 6 keeps the ImageLoader in owner and, in state, the cache built by Caches.create, which
     * gets a Link back to this holder.
     */
    constructor(loader: ImageLoader) {
        kind = 6
        state = Caches.create(150, Link(this, 22))
        owner = loader
    }

    /**
     * Kind 20 stores a format in state, an index in aux and a label in owner.
     */
    constructor(format: FormatHolder, index: Int, label: String) {
        kind = 20
        state = format
        aux = index
        owner = label
    }

    /**
     * Stores the fps that addTrack writes into video formats, so it must run while CONFIGURED and
     * before the video track is added. For a non-positive value, kind 18 throws
     * IllegalArgumentException from require and the MediaMuxer branch throws IllegalStateException
     * from check.
     */
    fun setCaptureFps(captureFps: Int) {
        when (kind) {
            18 -> {
                check((state as Mp4MuxerState) == Mp4MuxerState.CONFIGURED) { "Muxer is not configured. Current state: " + (state as Mp4MuxerState) }
                require(captureFps > 0) { "captureFps must be positive" }
                aux = captureFps
            }
            else -> {
                check((state as MediaMuxerState) == MediaMuxerState.CONFIGURED) { "Muxer is not configured. Current state: " + (state as MediaMuxerState) }
                check(captureFps > 0) { "captureFps must be positive" }
                aux = captureFps
            }
        }
    }

    /**
     * aux holds the id of the view to find in the Activity held in owner.
     */
    fun setContentSensitivity(contentSensitivity: Int) {
        val flutterViewId = aux
        // Needs API 35; below that every call throws, so callers check support first, as the
        // message says.
        if (Build.VERSION.SDK_INT < 35) {
            throw IllegalStateException("isSupported() should be called before attempting to set content sensitivity as it is not supported on this device.")
        }
        val flutterView =
            (owner as Activity).findViewById<View>(flutterViewId) ?: throw IllegalArgumentException(f.h(flutterViewId, "FlutterView with ID ", "not found"))
        // Sets and invalidates only when the value differs, so an unchanged value causes no
        // redraw.
        if (flutterView.contentSensitivity != contentSensitivity) {
            flutterView.setContentSensitivity(contentSensitivity)
            flutterView.invalidate()
        }
    }

    /**
     * Needs the CONFIGURED state. Kind 18 stores the rotation as OrientationData in the writer's
     * metadata, which is accepted only before the writer starts; the MediaMuxer branch passes
     * degrees to MediaMuxer.setOrientationHint.
     */
    fun setOrientationHint(degrees: Int) {
        when (kind) {
            18 -> {
                check((state as Mp4MuxerState) == Mp4MuxerState.CONFIGURED) { "Muxer is not configured. Current state: " + (state as Mp4MuxerState) }
                val writer = owner as Mp4Writer
                Assertions.checkState(!writer.started)
                writer.metadata.addMetadata(OrientationData(degrees))
            }
            else -> {
                check((state as MediaMuxerState) == MediaMuxerState.CONFIGURED) { "Muxer is not configured. Current state: " + (state as MediaMuxerState) }
                (owner as MediaMuxer).setOrientationHint(degrees)
            }
        }
    }

    /**
     * Moves STARTED to STOPPED. A repeat call once STOPPED does nothing; a call from CONFIGURED or
     * RELEASED throws IllegalStateException. Any failure while closing is rethrown as
     * MuxerException.
     */
    @Throws(MuxerException::class)
    fun stopMuxer() {
        when (kind) {
            18 -> {
                if ((state as Mp4MuxerState) != Mp4MuxerState.STOPPED) {
                    check((state as Mp4MuxerState) == Mp4MuxerState.STARTED) { "Muxer is not started. Current state: " + (state as Mp4MuxerState) }
                    try {
                        try {
                            val writer = owner as Mp4Writer
                            Assertions.checkState(writer.started)
                            writer.close()
                        } catch (e: Exception) {
                            throw MuxerException("MediaMuxer operation failed", e)
                        }
                    } finally {
                        // The finally block marks the muxer STOPPED even when closing fails, so a
                        // second call returns early and does not close again.
                        state = Mp4MuxerState.STOPPED
                    }
                }
            }
            else -> {
                if ((state as MediaMuxerState) != MediaMuxerState.STOPPED) {
                    check((state as MediaMuxerState) == MediaMuxerState.STARTED) { "Muxer is not started. Current state: " + (state as MediaMuxerState) }
                    try {
                        try {
                            (owner as MediaMuxer).stop()
                        } catch (e: Exception) {
                            throw MuxerException("MediaMuxer operation failed", e)
                        }
                    } finally {
                        state = MediaMuxerState.STOPPED
                    }
                }
            }
        }
    }

    fun logVerbose(message: String, vararg args: Any?) {
        // Gate on the level found in the constructor: aux is 2 only when the tag allows VERBOSE,
        // so any stricter setting drops these messages before they are formatted.
        if (aux <= Log.VERBOSE) {
            Log.v(owner as String, formatMessage(message, *args))
        }
    }

    /**
     * Warnings and errors are not gated by aux; they always go to Log.
     */
    fun logWarning(message: String, vararg args: Any?) {
        Log.w(owner as String, formatMessage(message, *args))
    }

    fun logDebug(message: String, vararg args: Any?) {
        // Passes when the tag allows DEBUG or VERBOSE, that is when aux is 2 or 3.
        if (aux <= Log.DEBUG) {
            Log.d(owner as String, formatMessage(message, *args))
        }
    }

    /**
     * The exception goes to Log.e as its throwable, so its stack trace is logged; prefix is the
     * format string for args.
     */
    fun logError(prefix: String, event: Exception, vararg args: Any?) {
        Log.e(owner as String, formatMessage(prefix, *args), event)
    }

    fun logErrorText(message: String, vararg args: Any?) {
        Log.e(owner as String, formatMessage(message, *args))
    }

    /**
     * Only valid while STARTED. Kind 18 runs the write through WriteSampleCall so invokeOrWrap
     * turns any exception into MuxerException; the MediaMuxer branch wraps the exception inline in
     * the same way.
     */
    @Throws(MuxerException::class)
    fun writeSample(trackIndex: Int, buffer: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
        when (kind) {
            18 -> {
                check((state as Mp4MuxerState) == Mp4MuxerState.STARTED) { "Muxer is not started. Current state: " + (state as Mp4MuxerState) }
                invokeOrWrap(WriteSampleCall(this, trackIndex, buffer, bufferInfo))
            }
            else -> {
                check((state as MediaMuxerState) == MediaMuxerState.STARTED) { "Muxer is not started. Current state: " + (state as MediaMuxerState) }
                try {
                    (owner as MediaMuxer).writeSampleData(trackIndex, buffer, bufferInfo)
                } catch (e: Exception) {
                    throw MuxerException("MediaMuxer operation failed", e)
                }
            }
        }
    }

    /**
     * Builds the logged text from the prefix in state followed by the message. String.format with
     * Locale.US runs only when args are given, so a message with a literal percent sign and no
     * args is kept as written.
     */
    fun formatMessage(message: String, vararg args: Any?): String {
        val formatted = when {
            args.isNotEmpty() -> String.format(Locale.US, message, *args)
            else -> message
        }
        // With prefix "[cam] ", message "open %d" and argument 2, the result is "[cam] open 2".
        return (state as String) + formatted
    }

    companion object {

        /**
         * Shared error wrapper for muxer calls. The call's return value is passed through, and any
         * Exception becomes a MuxerException with the original as its cause; a Throwable that is
         * not an Exception passes through unchanged.
         */
        @JvmStatic
        @Throws(MuxerException::class)
        fun invokeOrWrap(call: () -> Any?): Any? {
            return try {
                call.invoke()
            } catch (e: Exception) {
                throw MuxerException("MediaMuxer operation failed", e)
            }
        }

        /**
         * Builds a splitter holder whose strategy holds the compiled pattern [.-], which matches
         * one dot or one hyphen.
         */
        @JvmStatic
        fun createPatternMatcher(): ComponentHolder {
            val pat = Pattern.compile("[.-]")
            val pattern = F4_2(pat)
            val matcher = pat.matcher("")
            // Refuses a pattern that matches the empty string; [.-] needs exactly one character,
            // so this check passes.
            if (matcher.matches()) {
                throw IllegalArgumentException(L4_2.q("The pattern may not match the empty string: %s", pattern))
            }
            val strategy = n1_2(16, false)
            strategy.b = pattern
            return ComponentHolder(strategy)
        }

        /**
         * Same as createPatternMatcher, but with a single separator character and no empty-match
         * check.
         */
        @JvmStatic
        fun ofChar(separator: Char): ComponentHolder {
            val p = d3_2(separator)
            val strategy = n1_2(17, false)
            strategy.b = p
            return ComponentHolder(strategy)
        }

        /**
         * Gives splitToList the shape it casts to: a c_2 whose b field is a SingleCharMatcher for
         * the given character.
         */
        @JvmStatic
        fun ofCharFilter(predicate: Char): ComponentHolder {
            val matcher = SingleCharMatcher(predicate)
            return ComponentHolder(io.flutter.plugins.firebase.auth.c_2(matcher, 18))
        }
    }

    /**
     * Adds a track while CONFIGURED and returns the index the writer or MediaMuxer assigns. For a
     * video format with a positive fps in aux, the format is changed in place first. Audio
     * formats, and an aux of 0, leave the format as given.
     */
    @Throws(MuxerException::class)
    fun addTrack(format: MediaFormat): Int {
        when (kind) {
            18 -> {
                check((state as Mp4MuxerState) == Mp4MuxerState.CONFIGURED) { "Muxer is not configured. Current state: " + (state as Mp4MuxerState) }
                val mime = format.getString("mime")
                // With aux 120 and mime video/avc, kind 18 sets capture-rate to 120.
                if (mime != null && mime.startsWith("video/")) {
                    val captureFps = aux
                    if (captureFps > 0) {
                        format.setInteger("capture-rate", captureFps)
                    }
                }
                // The track index comes back boxed from invokeOrWrap and is unboxed here.
                return (invokeOrWrap(DeferredCall(7, this, format)) as Number).toInt()
            }
            else -> {
                check((state as MediaMuxerState) == MediaMuxerState.CONFIGURED) { "Muxer is not configured. Current state: " + (state as MediaMuxerState) }
                val mime = format.getString("mime")
                // With aux 120 and mime video/avc, MediaMuxer gets time-lapse-enable 1 and
                // time-lapse-fps 120.
                if ((mime != null && mime.startsWith("video/")) && aux > 0) {
                    format.setInteger("time-lapse-enable", 1)
                    format.setInteger("time-lapse-fps", aux)
                }
                try {
                    return (owner as MediaMuxer).addTrack(format)
                } catch (e: Exception) {
                    throw MuxerException("MediaMuxer operation failed", e)
                }
            }
        }
    }

    /**
     * Registers a request as pending under its CSeq number and sends it. A missing CSeq header or
     * one that is not an int throws; a second pending request with the same CSeq fails checkState
     * before anything is sent.
     */
    fun recordRequest(request: RtspRequest) {
        val cSeq = request.headers.get("CSeq")!!
        val seq = Integer.parseInt(cSeq)
        val client = state as RtspClient
        val pendingRequests = client.pendingRequests
        Assertions.checkState(pendingRequests.get(seq) == null)
        pendingRequests.append(seq, request)
        val message = RtspMessages.serialize(request)
        client.sender.send(message)
        // Kept so sendRequest can send it again.
        owner = request
    }

    /**
     * Resends the last recorded request with fresh headers, so recordRequest must have run first.
     * Every header but CSeq, User-Agent, Session and Authorization is copied, keeping the last
     * value when a name repeats. buildRequest then makes new headers from the client and the
     * counter, taking the session id from the client now, not from the old request.
     */
    fun sendRequest() {
        val headers = (owner as RtspRequest).headers.values

        val headersMap: MutableMap<String, String> = HashMap()
        for (header in headers.backingMap.keys as Set<String>) {
            if ("CSeq" == header ||
                "User-Agent" == header ||
                "Session" == header ||
                "Authorization" == header
            ) {
                continue
            }
            headersMap[header] = Iterables.getLast(headers.get(header)) as String
        }
        val lastRequest = owner as RtspRequest

        val request = buildRequest(lastRequest.method, (state as RtspClient).sessionId, headersMap, lastRequest.uri)
        recordRequest(request)
    }

    /**
     * Copies the current VideoSpec into a builder, lets the configurator change any field, then
     * replaces state with a new VideoSpec; fields the configurator leaves alone keep their old
     * values.
     */
    fun configureVideo(configurator: Consumer<VideoSpecBuilder>) {
        val spec = state as VideoSpec
        val builder = VideoSpecBuilder()
        builder.qualitySelector = VideoSpec.DEFAULT_QUALITY
        builder.aspectRatio = -1
        builder.mimeType = "video/*"
        val qualitySelector = spec.qualitySelector
        builder.qualitySelector = qualitySelector
        builder.frameRateRange = spec.frameRateRange
        builder.aspectRatio = spec.aspectRatio
        val mimeType = spec.mimeType
        builder.mimeType = mimeType
        configurator.accept(builder)
        state = VideoSpec(builder.qualitySelector, builder.frameRateRange, builder.aspectRatio, builder.mimeType)
    }

    /**
     * format selects the encoding: 0 gives UTF-8 JSON, and any other value gives the protobuf form.
     */
    fun getByteArray(format: Int): ByteArray {
        // Encodes the logging event held in owner.
        val settings = owner as ValueHolder
        (state as ComponentState).androidN = 1 == (format xor 1)
        val config = state as ComponentState
        config.androidM = false
        settings.value = SettingsEvent(config)
        try {
            LoggingConfig.initialize()
            val loggingConfig = LoggingConfig.INSTANCE
            if (format == 0) {
                val event = LogEvent(settings)
                val jsonWriterSetting = JsonEncoderBuilder()
                loggingConfig.configure(jsonWriterSetting)
                // The JSON form leaves out null values.
                jsonWriterSetting.ignoreNullValues = true
                val jsonLoggingWriter = StringWriter()
                try {
                    val jsonWriter = JsonValueWriter(
                        jsonLoggingWriter,
                        jsonWriterSetting.objectEncoders,
                        jsonWriterSetting.valueEncoders,
                        jsonWriterSetting.fallbackEncoder,
                        jsonWriterSetting.ignoreNullValues
                    )
                    jsonWriter.add(event)
                    jsonWriter.close()
                    jsonWriter.output.flush()
                } catch (e: IOException) {
                }
                return jsonLoggingWriter.toString().toByteArray(Charsets.UTF_8)
            }
            val event = LogEvent(settings)
            val protoBuilder = ProtoEncoderBuilder(0)
            loggingConfig.configure(protoBuilder)
            // Copies the encoder maps, so the output encoder does not use the builder's own maps.
            val objectEncoders = HashMap(protoBuilder.objectEncoders as HashMap<Any?, Any?>)
            val valueEncoders = HashMap(protoBuilder.valueEncoders as HashMap<Any?, Any?>)
            val fallbackEncoder = protoBuilder.fallbackEncoder as FallbackEncoder
            val stream = ByteArrayOutputStream()
            try {
                val output = ProtoOutputEncoder(stream, objectEncoders, valueEncoders, fallbackEncoder)
                // A missing encoder for LogEvent raises EncodingException rather than returning an
                // empty array.
                val encoder: Encoder? = objectEncoders[LogEvent::class.java] as ObjectEncoder?
                if (encoder == null) {
                    throw EncodingException("No encoder for " + LogEvent::class.java.toString())
                }
                encoder.encode(event, output)
            } catch (e: IOException) {
            }
            return stream.toByteArray()
        } catch (e: UnsupportedEncodingException) {
            throw UnsupportedOperationException("Failed to covert logging to UTF-8 byte array", e)
        }
    }

    /**
     * Frees the writer or MediaMuxer once; later calls return early. Errors while closing go to
     * Failures.capture, not to the caller. owner is cleared and state set to RELEASED either way,
     * so release works from any state, including after a failed stop.
     */
    fun release() {
        when (kind) {
            18 -> {
                if ((state as Mp4MuxerState) != Mp4MuxerState.RELEASED) {
                    try {
                        val writer = owner as Mp4Writer?
                        if (writer != null && !writer.closed) {
                            // Close the writer if it is still open.
                            writer.close()
                        }
                    } catch (e: Throwable) {
                        Failures.capture(e)
                    }
                    owner = null
                    state = Mp4MuxerState.RELEASED
                }
            }
            else -> {
                if ((state as MediaMuxerState) != MediaMuxerState.RELEASED) {
                    try {
                        val muxer = owner as MediaMuxer?
                        if (muxer != null) {
                            muxer.release()
                        }
                    } catch (e: Throwable) {
                        Failures.capture(e)
                    }
                    owner = null
                    state = MediaMuxerState.RELEASED
                }
            }
        }
    }

    /**
     * On API 35 and up, reads the current sensitivity of the view whose id is in aux and throws if
     * the view is missing. Below 35 it returns 2 without touching the Activity.
     */
    fun getContentSensitivity(): Int {
        val flutterViewId = aux
        return if (Build.VERSION.SDK_INT >= 35) {
            val flutterView =
                (owner as Activity).findViewById<View>(flutterViewId) ?: throw IllegalArgumentException(f.h(flutterViewId, "FlutterView with ID ", "not found"))
            flutterView.contentSensitivity
        } else {
            2
        }
    }

    /**
     * Builds one request for the client held in state. aux++ hands the current counter to
     * HeadersBuilder and then advances it, so requests from a new kind-3 holder get 0, 1, 2 and so
     * on.
     */
    fun buildRequest(
        method: Int, sessionId: String, extraHeaders: Map<String, String>,
        base: Uri
    ): RtspRequest {
        val client = state as RtspClient
        val builder = HeadersBuilder(client.userAgent, sessionId, aux++)
        // Authorization is added only when the client has auth info. If building that header
        // throws ParsingException, the error goes to the client's error dispatch and the request
        // is still built without it.
        if (client.authInfo != null) {
            val userInfo = client.authUserInfo!!
            try {
                builder.add("Authorization", client.authInfo!!.authorizationHeader(userInfo, base, method))
            } catch (e: ParsingException) {
                RtspClient.dispatchError(client, PlaybackError(e))
            }
        }
        // Extra headers are added after the ones the builder makes itself.
        for ((name, value) in extraHeaders) {
            builder.add(name, value)
        }
        return RtspRequest(base, method, RtspHeaders(builder), "")
    }

    /**
     * Applies XML attributes to the ImageView: index 1 is a drawable resource, 2 a tint list and 3
     * a tint mode. The styled attributes are recycled in finally, even when a lookup throws.
     */
    fun applyImageAttributes(attrs: AttributeSet?, defStyleAr: Int) {
        val imageView = owner as ImageView
        val context = imageView.context
        val tintAttrs = ImageViewAttrs.IMAGE_VIEW
        val styledAttributes = StyledAttributes.obtain(
            context, attrs, tintAttrs,
            defStyleAr
        )
        val attributes = styledAttributes.array as TypedArray
        // The attribute data is saved on the view before any value is applied.
        ViewAttributes.saveAttributeData(imageView, imageView.context, tintAttrs, attrs, styledAttributes.array as TypedArray, defStyleAr)

        try {
            var imageDrawable = imageView.drawable
            // A drawable already set on the view wins; the resource id is read only when the view
            // has none, and -1 means the attribute is absent.
            if (imageDrawable == null) {
                val imageSourceId = attributes.getResourceId(1, -1)
                if (imageSourceId != -1) {
                    imageDrawable = ContextCompat.getDrawable(imageView.context, imageSourceId)
                    if (imageDrawable != null) {
                        imageView.setImageDrawable(imageDrawable)
                    }
                }
            }
            if (imageDrawable != null) {
                // Runs on whichever drawable is now in use, existing or newly loaded.
                DrawableUtils.fixDrawable(imageDrawable)
            }
            if (attributes.hasValue(2)) {
                val imageTintList = styledAttributes.getColorStateList(2)
                imageView.setImageTintList(imageTintList)
            }
            if (attributes.hasValue(3)) {
                // Reads -1 when the attribute is unset and passes null as the fallback to
                // parseTintMode.
                val imageTintMode =
                    DrawableUtils.parseTintMode(attributes.getInt(3, -1), null)
                imageView.setImageTintMode(imageTintMode)
            }
        } finally {
            styledAttributes.recycle()
        }
    }

    /**
     * Reapplies the tint in state to the current drawable, passing the view's drawable state so
     * state-dependent colors match. Nothing is tinted when the drawable or the tint is null.
     */
    fun applyDrawableTint() {
        val imageView = owner as ImageView
        val imageDrawable = imageView.drawable
        if (imageDrawable != null) {
            DrawableUtils.fixDrawable(imageDrawable)
        }
        if (imageDrawable != null) {
            val tint = state as ColorStateList?
            if (tint != null) {
                TintManager.tintDrawable(imageDrawable, tint, imageView.drawableState)
            }
        }
    }

    /**
     * Marks the registry as created by setting aux to 1 and keeps the bundle in state. Each
     * callback gets the sub-bundle stored under its tag by onSaveInstanceState, or null when there
     * is no saved state or no entry for that tag.
     */
    fun onCreate(savedInstanceState: Bundle?) {
        aux = 1
        state = savedInstanceState
        for ((key, callback) in (owner as Map<String, LifecycleCallback>)) {
            callback.onCreate(savedInstanceState?.getBundle(key))
        }
    }

    /**
     * Each callback writes into its own bundle, stored under its tag, which is the key onCreate
     * reads back. A null outState skips saving.
     */
    fun onSaveInstanceState(outState: Bundle?) {
        if (outState != null) {
            for ((key, callback) in (owner as Map<String, LifecycleCallback>)) {
                val stateBundle = Bundle()
                callback.onSaveInstanceState(stateBundle)
                outState.putBundle(key, stateBundle)
            }
        }
    }

    /**
     * Entries sit flat in owner, with pair n in slots 2n and 2n + 1. The array grows only when the
     * next pair would not fit. With 8 slots and 4 pairs stored, the fifth pair needs 10 slots and
     * triggers CollectionCapacity.expandedCapacity.
     */
    fun putValue(name: String, value: ValueSpec) {
        // aux counts stored pairs; needed is the slot count after one more pair, so 3 pairs stored
        // gives needed 8.
        val required = aux + 1
        val entries = owner as Array<Any?>
        val length = entries.size
        val needed = required + required
        // Grows only when short; the new size comes from CollectionCapacity.expandedCapacity,
        // given the current length and the slots needed.
        if (needed > length) {
            owner = Arrays.copyOf(entries, CollectionCapacity.expandedCapacity(length, needed))
        }
        val array = owner as Array<Any?>
        val count = aux
        val index = count + count
        array[index] = name
        array[index + 1] = value
        aux = count + 1
    }

    /**
     * Appends one pair, growing the flat array the same way putValue does, and returns this for
     * chaining. The null check runs after growing but before writing, so a rejected pair leaves
     * aux unchanged. putPair itself does not look for duplicate keys.
     */
    fun putPair(key: Any?, value: Any?): ComponentHolder {
        val required = (aux + 1) * 2
        val entries = owner as Array<Any?>
        if (required > entries.size) {
            owner = Arrays.copyOf(entries, CollectionCapacity.expandedCapacity(entries.size, required))
        }
        Iterables.checkEntryNotNull(key, value)
        val array = owner as Array<Any?>
        val count = aux
        val index = count * 2
        array[index] = key
        array[index + 1] = value
        aux = count + 1
        return this
    }

    /**
     * For a Collection, the array is grown once up front to fit every pair: 3 stored plus 2 new
     * need 10 slots. The putPair calls that follow then do not grow it again. Any other Iterable
     * grows pair by pair inside putPair.
     */
    fun putAllPairs(params: Iterable<Map.Entry<*, *>>): ComponentHolder {
        if (params is Collection<*>) {
            val expectedSize = (params.size + aux) * 2
            if (expectedSize > (owner as Array<Any?>).size) {
                owner = Arrays.copyOf<Any?>(
                    owner as Array<Any?>,
                    CollectionCapacity.expandedCapacity(
                        (owner as Array<Any?>).size,
                        expectedSize
                    )
                )
            }
        }
        for (entry in params) {
            putPair(entry.key, entry.value)
        }
        return this
    }

    /**
     * Passes true, so build throws any DuplicateKey held in state.
     */
    fun buildOrThrow(): ImmutableMapBase {
        return build(true)
    }

    /**
     * Passes false, so build does not throw for a DuplicateKey in state.
     */
    fun buildKeepingLast(): ImmutableMapBase {
        return build(false)
    }

    /**
     * Builds the map from the first aux pairs in owner. With throwIfDuplicateKeys, a DuplicateKey
     * held in state is thrown, and state is checked both before and after building. Without it, a
     * DuplicateKey is not thrown here.
     */
    fun build(throwIfDuplicateKeys: Boolean): RegularImmutableMap {
        if (throwIfDuplicateKeys) {
            val duplicate = state as DuplicateKey?
            if (duplicate != null) {
                throw duplicate.exception()
            }
        }
        val contents = RegularImmutableMap.create(aux, owner as Array<Any?>, this)
        if (throwIfDuplicateKeys) {
            val duplicate = state as DuplicateKey?
            if (duplicate != null) {
                throw duplicate.exception()
            }
        }
        return contents
    }

    /**
     * Returns the value for the greatest key at or below timeUs, starting from the index the
     * previous call left in aux, so nearby lookups move only a few steps. With keys 0, 100 and 250
     * and aux 2, timeUs 120 steps back to index 1 and returns the value at key 100. A time below
     * the first key gives the value at index 0.
     */
    fun valueAtOrBefore(timeUs: Int): Any? {
        val table = owner as SparseArray<Any?>
        if (aux == -1) {
            aux = 0
        }
        // Move back to the last key at or before the requested time.
        while (aux > 0 && timeUs < table.keyAt(aux)) {
            aux--
        }
        // Then work forwards.
        while (aux < table.size() - 1 && timeUs >= table.keyAt(aux + 1)) {
            aux++
        }
        return table.valueAt(aux)
    }

    /**
     * Tags must be unique. Once onCreate has run (aux > 0), a callback added later is brought up
     * to date by a post to the main looper instead of being called inline.
     */
    fun addLifecycleCallback(tag: String, callback: LifecycleCallback) {
        // A tag already in the map throws IllegalArgumentException and leaves the existing
        // callback in place.
        val callbacks = owner as MutableMap<String, LifecycleCallback>
        if (callbacks.containsKey(tag)) {
            throw IllegalArgumentException(
                "LifecycleCallback with tag " + tag
                        + " already added to this fragment."
            )
        }
        callbacks[tag] = callback
        // Before onCreate, the new callback waits in the map for onCreate to reach it; after it,
        // the CallbackDispatch is posted to run on the main looper.
        if (aux > 0) {
            val mainLooper = Looper.getMainLooper()
            LooperHandler(mainLooper, 2).post(CallbackDispatch(this, callback, tag, 3))
        }
    }

    /**
     * Drains a SplittingIterator over sequence into an unmodifiable list. state must be a c_2
     * whose b is a SingleCharMatcher, as ofCharFilter builds it.
     */
    fun splitToList(sequence: CharSequence): List<String> {
        val matcher = (state as io.flutter.plugins.firebase.auth.c_2).b as SingleCharMatcher
        val iterator = SplittingIterator(this, sequence, matcher)
        val list = ArrayList<String>()
        while (iterator.hasNext()) {
            list.add(iterator.next() as String)
        }
        return Collections.unmodifiableList(list)
    }

    /**
     * Asks the O8_2 strategy in state for an iterator over sequence, passing this holder, and
     * drains it into an unmodifiable list, which is empty when the iterator yields nothing.
     */
    fun splitToStrings(sequence: String): List<String> {
        val iterator = (state as O8_2).r(this, sequence)
        val list = ArrayList<String>()
        while (true) {
            val parts = iterator as c8_2
            if (!parts.hasNext()) {
                return Collections.unmodifiableList(list)
            }
            list.add(parts.next() as String)
        }
    }

    /**
     * Stops the worker's looper and clears both the thread and its Handler. A second call then
     * does nothing, and post cannot be used again until start runs.
     */
    override fun quitThread() {
        val thread = owner as HandlerThread?
        if (thread != null) {
            thread.quit()
            owner = null
            state = null
        }
    }

    /**
     * Needs kind-11 start to have set the Handler in state; the Task's runnable then runs on that
     * thread.
     */
    override fun post(runnable: Task) {
        (state as Handler).post(runnable.runnable)
    }

    /**
     * Kind 11 starts a new HandlerThread named Sqflite with priority aux and binds a Handler to
     * it. Muxer kinds move CONFIGURED to STARTED; they do nothing when already STARTED and throw
     * IllegalStateException from any other state.
     */
    @Throws(MuxerException::class)
    override fun start() {
        when (kind) {
            11 -> {
                val thread: Thread = HandlerThread("Sqflite", aux)
                owner = thread
                thread.start()
                // HandlerThread.getLooper waits until the started thread has its looper, so the
                // Handler is bound to a running thread.
                state = Handler((owner as HandlerThread).looper)
            }
            18 -> {
                if ((state as Mp4MuxerState) != Mp4MuxerState.STARTED) {
                    check((state as Mp4MuxerState) == Mp4MuxerState.CONFIGURED) { "Muxer is not configured. Current state: " + (state as Mp4MuxerState) }
                    try {
                        val writer = owner as Mp4Writer
                        // For kind 18, starting only sets the writer's started flag; the writer
                        // must be neither started nor closed.
                        Assertions.checkState(!writer.started)
                        Assertions.checkState(!writer.closed)
                        writer.started = true
                    } catch (e: Exception) {
                        throw MuxerException("MediaMuxer operation failed", e)
                    }
                    // The state changes only after start succeeds, so a failed start leaves the
                    // muxer CONFIGURED and start can run again.
                    state = Mp4MuxerState.STARTED
                }
            }
            else -> {
                if ((state as MediaMuxerState) != MediaMuxerState.STARTED) {
                    check((state as MediaMuxerState) == MediaMuxerState.CONFIGURED) { "Muxer is not configured. Current state: " + (state as MediaMuxerState) }
                    try {
                        (owner as MediaMuxer).start()
                    } catch (e: Exception) {
                        throw MuxerException("MediaMuxer operation failed", e)
                    }
                    state = MediaMuxerState.STARTED
                }
            }
        }
    }

    /**
     * Scans forward from the input's current position for PCR values on the pid in aux and reports
     * where a seek toward targetTimestamp should go. It only peeks at the bytes, so it does not
     * consume them.
     */
    override fun searchForTimestamp(randomAccessInput: ExtractorInput, targetTimestamp: Long): TimestampSearchResult {
        val startPosition = randomAccessInput.getPosition()
        // The window holds at most 112800 bytes, which is 600 packets of 188 bytes, and is smaller
        // when fewer bytes remain before the end of the input.
        val bytesToSearch = Math.min(112800L, randomAccessInput.getLength() - startPosition).toInt()
        val buffer = state as ParsableByteArray
        buffer.reset(bytesToSearch)
        randomAccessInput.peekFully(buffer.data, 0, bytesToSearch)
        val limit = buffer.limit
        var lastPacketEnd = -1L
        var positionOfPreviousSyncByte = -1L
        // This value marks "no PCR seen yet". The same value from TimestampReader.readTimestamp means the
        // packet carried no PCR for the pid held in aux.
        var timeUsLatestMatch = -9223372036854775807L

        // Each pass needs a whole 188-byte packet left in the buffer.
        while (buffer.bytesLeft() >= 188) {
            val data = buffer.data
            // Find the next sync byte (0x47).
            var syncPosition = buffer.position
            // Bytes before the next sync byte are skipped, so the scan can start mid-packet and
            // still find the packet boundaries.
            while (syncPosition < limit && data[syncPosition] != 71.toByte()) {
                syncPosition++
            }
            val packetEnd = syncPosition + 188
            // A sync byte too close to the window end to hold a whole packet ends the scan.
            if (packetEnd > limit) {
                break
            }
            val pcr = TimestampReader.readTimestamp(buffer, syncPosition, aux)
            if (pcr != -9223372036854775807L) {
                val timeUs = (owner as TimestampAdjuster).adjustTsTimestamp(pcr)
                // The first PCR past targetTimestamp decides the result. If no earlier PCR was
                // found in this window, the result carries that time and the window start.
                // Otherwise it points at the sync byte of the previous PCR packet, which was at or
                // before targetTimestamp.
                if (timeUs > targetTimestamp) {
                    return if (timeUsLatestMatch == -9223372036854775807L) {
                        TimestampSearchResult(timeUs, -1, startPosition)
                    } else {
                        TimestampSearchResult(-9223372036854775807L, 0, startPosition + positionOfPreviousSyncByte)
                    }
                }
                timeUsLatestMatch = timeUs
                // A PCR within 100000 µs below the target is close enough. With targetTimestamp =
                // 5,000,000 and a PCR at 4,950,000, the sum 4,950,000 + 100,000 exceeds
                // targetTimestamp, so the search stops at this packet.
                if (100000L + timeUsLatestMatch > targetTimestamp) {
                    return TimestampSearchResult(-9223372036854775807L, 0, startPosition + syncPosition)
                }
                positionOfPreviousSyncByte = syncPosition.toLong()
            }
            // Moves past the packet whether or not it held a PCR; lastPacketEnd records where a
            // later search can resume.
            buffer.setPosition(packetEnd)
            lastPacketEnd = packetEnd.toLong()
        }

        // Every PCR found was at or before targetTimestamp but more than 100000 µs short of it.
        // The result gives the latest time and the offset just past the last whole packet, so the
        // caller can continue from there.
        return when {
            // With target 5,000,000 and PCRs only at 3,000,000 and 3,500,000 in the window, the
            // result carries 3,500,000 and the offset just past the last whole packet.
            timeUsLatestMatch != -9223372036854775807L -> TimestampSearchResult(
                timeUsLatestMatch, -2, startPosition + lastPacketEnd
            )

            else ->  // There is no timestamp in the searched range.
                TimestampSearchResult.NOT_FOUND
        }
    }

    /**
     * Empties the scan buffer by pointing it at a zero-length array.
     */
    override fun resetBuffer() {
        val buffer = state as ParsableByteArray
        val empty = MediaUtil.EMPTY_BYTE_ARRAY
        buffer.resetData(empty, empty.size)
    }

    /**
     * Both permission callbacks reply in the same way: the request's factory builds a result from
     * the Application context and the request code in aux, and the built result goes to the sink.
     * The holder's context must be an Application, or the cast throws.
     */
    override fun onPermissionsResult(
        deniedPermissions: List<String>,
        grantedPermissions: List<String>,
        needPermissions: List<String>
    ) {
        val holder = (state as PermissionRequest).holder
        val requestCode = aux
        val factory = holder.factory as ResultFactory
        val application = holder.context as Application
        val response = factory.create(application, requestCode)
        (owner as ResultSink).send(response.build())
    }

    /**
     * Sends the same reply as onPermissionsResult.
     */
    override fun onPermissionsNeeded(needPermissions: List<String>) {
        val sink = owner as ResultSink
        val holder = (state as PermissionRequest).holder
        val requestCode = aux
        val factory = holder.factory as ResultFactory
        val application = holder.context as Application
        sink.send(factory.create(application, requestCode).build())
    }

    /**
     * Dependency provider. Kind 1 builds pipe-level camera objects under a PipeComponent, kind 2
     * builds camera-graph objects under a GraphComponent, and any other kind builds use-case
     * objects under a CameraComponent. aux chooses the object, and an index outside a kind's range
     * throws AssertionError. Dependencies come from other providers' get, so each one is resolved
     * while this object is built.
     */
    override fun get(): Any? {
        // Index 6 of kind 2 reads counter while it is still 0, using it as its false value.
        var counter = 0
        when (kind) {
            1 -> {
                val parent = owner as PipeComponent
                val component = state as ComponentState
                val modules = component.modules as ModuleHolder
                val index = aux
                val instance: Any?
                when (index) {
                    // Builds the camera controller from the PipeComponent in owner and the
                    // ModuleHolder in component.modules. Graph index 8 fills a ModuleHolder under
                    // the same names: config, target, surfaces, graph, primary and backend.
                    // checkProvided rejects a null graph config.
                    0 -> {
                        val scope = (component.scope as Provider).get() as CoroutineScope
                        val threads = parent.threads.get() as Threads
                        val statusMonitor = parent.statusMonitor.get() as StatusMonitor
                        val graphConfig = modules.config as GraphConfig
                        Provisions.checkProvided(graphConfig)
                        val graphProcessor = modules.target as GraphProcessor
                        val surfaceGraph = modules.surfaces as SurfaceGraph
                        val deviceManager = (component.deviceManager as Provider).get() as DeviceManager
                        val sessionFactory = (component.sessionFactory as Provider).get() as SessionFactory
                        val pipeComponent = component.parent as PipeComponent
                        val adapterThreads = pipeComponent.threads.get() as Threads
                        val adapterConfig = modules.config as GraphConfig
                        Provisions.checkProvided(adapterConfig)
                        val adapterGraph = modules.graph as StreamGraphImpl
                        val adapterInterop = pipeComponent.interopRegistry.get() as InteropRegistry
                        val adapterStatus = pipeComponent.statusMonitor.get() as StatusMonitor
                        val sessionConfigAdapter = SessionConfigAdapter(adapterThreads, adapterConfig, adapterGraph, adapterInterop, adapterStatus)
                        val sessionObserver = parent.sessionObserver.get() as SessionObserver
                        val surfaceManager = parent.surfaceManager.get() as SurfaceManager
                        val interopRegistry = parent.interopRegistry.get() as InteropRegistry
                        val timeSource = parent.timeSource.get() as TimeSource
                        val identity = modules.primary as GraphIdentity
                        val backend = modules.backend as CameraBackend
                        val streamGraph = modules.graph as StreamGraphImpl
                        val configValidator = parent.configValidator.get() as ConfigValidator
                        instance = CameraController(
                            scope, threads, statusMonitor, graphConfig, graphProcessor, surfaceGraph,
                            deviceManager, sessionFactory, sessionConfigAdapter, sessionObserver, surfaceManager,
                            interopRegistry, timeSource, identity, backend, streamGraph, configValidator
                        )
                    }
                    // Controller scope: a child of the pipe job on the background context, named
                    // CXCP-Camera2Controller.
                    1 -> {
                        val threads = parent.threads.get() as Threads
                        val pipeJob = parent.pipeJob.get() as Job
                        instance = Scopes.create(
                            Contexts.combine(
                                ChildJob(pipeJob),
                                Contexts.combine(threads.backgroundContext, CoroutineName("CXCP-Camera2Controller"))
                            )
                        )
                    }
                    2 -> {
                        val cameraManager = parent.cameraManager
                        val threads = parent.threads.get() as Threads
                        val graphConfig = modules.config as GraphConfig
                        Provisions.checkProvided(graphConfig)
                        val pipeJob = parent.pipeJob.get() as Job
                        val cameraId = graphConfig.cameraId
                        instance = DeviceManager(cameraManager, threads, cameraId, pipeJob)
                    }
                    3 -> {
                        val androidMProvider = component.androidM as ComponentHolder
                        val androidMHighSpeedProvider = component.androidMHighSpeed as ComponentHolder
                        val androidNProvider = component.androidN as ComponentHolder
                        val androidPProvider = component.androidP as ComponentHolder
                        val androidExtensionProvider = component.androidExtension as ComponentHolder
                        val graphConfig = modules.config as GraphConfig
                        Provisions.checkProvided(graphConfig)
                        val sessionMode = graphConfig.sessionMode
                        // Session mode 2 needs API 31 and throws below it.
                        if (sessionMode == 2) {
                            if (Build.VERSION.SDK_INT < 31) {
                                throw IllegalStateException("Cannot use Extension sessions below Android S")
                            }
                            instance = androidExtensionProvider.get() as SessionFactory
                        } else {
                            // On API 28 and up, the P provider serves every mode but 2. Below 28,
                            // mode 1 gets the high-speed provider and any other mode the N
                            // provider, so API 26 with mode 1 gives high-speed while API 30 with
                            // mode 1 gives P.
                            instance = if (Build.VERSION.SDK_INT >= 28) androidPProvider.get() as SessionFactory
                            else if (sessionMode == 1) androidMHighSpeedProvider.get() as SessionFactory
                            else androidNProvider.get() as SessionFactory
                        }
                    }
                    // Indices 4 and 6 build the same factory type and differ only in the last
                    // argument, 0 or 1.
                    4 -> {
                        val threads = parent.threads.get() as Threads
                        val streamGraph = modules.graph as StreamGraphImpl
                        val graphConfig = modules.config as GraphConfig
                        Provisions.checkProvided(graphConfig)
                        instance = StandardSessionFactory(threads, streamGraph, graphConfig, 0)
                    }
                    5 -> {
                        val streamGraph = modules.graph as StreamGraphImpl
                        val threads = parent.threads.get() as Threads
                        instance = LegacySessionFactory(streamGraph, threads)
                    }
                    6 -> {
                        val threads = parent.threads.get() as Threads
                        val streamGraph = modules.graph as StreamGraphImpl
                        val graphConfig = modules.config as GraphConfig
                        Provisions.checkProvided(graphConfig)
                        instance = StandardSessionFactory(threads, streamGraph, graphConfig, 1)
                    }
                    7 -> {
                        val threads = parent.threads.get() as Threads
                        val graphConfig = modules.config as GraphConfig
                        Provisions.checkProvided(graphConfig)
                        val streamGraph = modules.graph as StreamGraphImpl
                        instance = PieSessionFactory(threads, graphConfig, streamGraph)
                    }
                    8 -> {
                        val threads = parent.threads.get() as Threads
                        val graphConfig = modules.config as GraphConfig
                        Provisions.checkProvided(graphConfig)
                        val streamGraph = modules.graph as StreamGraphImpl
                        val errorTracker = parent.errorTracker.get() as ErrorTracker
                        val statusMonitor = parent.statusMonitor.get() as StatusMonitor
                        instance = ExtensionSessionFactory(threads, graphConfig, streamGraph, errorTracker, statusMonitor)
                    }
                    else -> throw AssertionError(index)
                }
                return instance
            }
            // Graph-level objects: state is the GraphComponent whose providers supply the other
            // parts of the graph, and owner is the PipeComponent with the shared services.
            2 -> {
                val instance: Any?
                when (aux) {
                    0 -> {
                        val graphConfig = (state as GraphComponent).configPair.config as GraphConfig
                        Provisions.checkProvided(graphConfig)
                        val metadata = (state as GraphComponent).metadata.get() as CameraMetadata
                        val graphProcessor = (state as GraphComponent).graphProcessor.get() as GraphProcessor
                        val graphProcessor2 = (state as GraphComponent).graphProcessor.get() as GraphProcessor
                        val streamGraph = (state as GraphComponent).streamGraph.get() as StreamGraphImpl
                        val surfaceGraph = (state as GraphComponent).surfaceGraph.get() as SurfaceGraph
                        val controller = (state as GraphComponent).controller.get() as CameraController
                        val frameDistributor = (state as GraphComponent).frameDistributor.get() as FrameDistributor
                        val frameCaptureQueue = (state as GraphComponent).frameCaptureQueue.get() as FrameCaptureQueue
                        val controllerFactory = (owner as PipeComponent).controllerFactory.get() as ControllerFactory
                        val graph = state as GraphComponent
                        val identity = graph.configPair.identity as GraphIdentity
                        val frameInfoTracker = graph.frameInfoTracker.get() as FrameInfoTracker
                        val frameStateTracker = (state as GraphComponent).frameStateTracker.get() as FrameStateTracker
                        val requestRegistry = (state as GraphComponent).requestRegistry.get() as FrameRequestRegistry
                        val scope = (state as GraphComponent).graphScope.get() as CoroutineScope
                        val controller3A = (state as GraphComponent).controller3A.get() as Controller3A
                        instance = CameraGraphImpl(
                            graphConfig, metadata, graphProcessor, graphProcessor2, streamGraph, surfaceGraph,
                            controller, frameDistributor, frameCaptureQueue, controllerFactory, identity,
                            frameInfoTracker, frameStateTracker, requestRegistry, scope, controller3A
                        )
                    }
                    1 -> {
                        val graphConfig = (state as GraphComponent).configPair.config as GraphConfig
                        Provisions.checkProvided(graphConfig)
                        val backend = (state as GraphComponent).backend.get() as CameraBackend
                        val cameraId = graphConfig.cameraId
                        // Gets the metadata for the configured camera id from the backend's
                        // devices.
                        instance = backend.devices.awaitMetadata(cameraId)
                    }
                    2 -> {
                        val backends = (owner as PipeComponent).backends.get() as Backends
                        Provisions.checkProvided((state as GraphComponent).configPair.config as GraphConfig)
                        val cameraContext = (owner as PipeComponent).cameraContext.get() as CameraContext
                        instance = backends.defaultBackend
                        Provisions.checkProvided(instance)
                    }
                    3 -> {
                        val threads = (owner as PipeComponent).threads.get() as Threads
                        val configPair = (state as GraphComponent).configPair
                        val identity = configPair.identity as GraphIdentity
                        val graphConfig = configPair.config as GraphConfig
                        Provisions.checkProvided(graphConfig)
                        val listener3A = (state as GraphComponent).listener3A.get() as Listener3A
                        val listeners = (state as GraphComponent).listeners.get() as List<*>
                        val interopRegistry = (owner as PipeComponent).interopRegistry.get() as InteropRegistry
                        instance = GraphProcessor(threads, identity, graphConfig, listener3A, listeners, interopRegistry)
                    }
                    4 -> instance = Listener3A()
                    5 -> {
                        val graphConfig = (state as GraphComponent).configPair.config as GraphConfig
                        Provisions.checkProvided(graphConfig)
                        val listener3A = (state as GraphComponent).listener3A.get() as Listener3A
                        val frameDistributor = (state as GraphComponent).frameDistributor.get() as FrameDistributor
                        // The listener list holds the 3A listener first, then the frame
                        // distributor, then the config's default listeners, in that order.
                        val list = Lists.arrayListOf(arrayOf<RequestListener>(listener3A))
                        list.add(frameDistributor)
                        list.addAll(graphConfig.defaultListeners)
                        instance = list
                    }
                    6 -> {
                        val streamGraph = (state as GraphComponent).streamGraph.get() as StreamGraphImpl
                        val frameCaptureQueue = (state as GraphComponent).frameCaptureQueue.get() as FrameCaptureQueue
                        val metadata = (state as GraphComponent).metadata.get() as CameraMetadata
                        val clockOffsets = (state as GraphComponent).clockOffsets.get() as ClockOffsets
                        val key = CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE
                        // The distributor gets true only when the metadata reports timestamp
                        // source 1; a missing key or any other value gives false.
                        val source = (metadata as CameraMetadataImpl).get(key) as Int?
                        val realtime = if (source != null && source == 1) 1 else counter
                        instance = FrameDistributor(streamGraph, frameCaptureQueue, realtime != 0)
                    }
                    7 -> {
                        val metadata = (state as GraphComponent).metadata.get() as CameraMetadata
                        val graphConfig = (state as GraphComponent).configPair.config as GraphConfig
                        Provisions.checkProvided(graphConfig)
                        (owner as PipeComponent).threads.get() as Threads
                        val streamIds = StreamIds()
                        val controller = (state as GraphComponent).controller
                        instance = StreamGraphImpl(metadata, graphConfig, streamIds, controller)
                    }
                    // Creates a controller through a new ComponentState on the backend link's
                    // PipeComponent, with a ModuleHolder carrying identity, config, processor,
                    // stream graph, surfaces and backend. The new controller is added to
                    // backend.controllers while backend.lock is held.
                    8 -> {
                        val configPair = (state as GraphComponent).configPair
                        val identity = configPair.identity as GraphIdentity
                        val graphConfig = configPair.config as GraphConfig
                        Provisions.checkProvided(graphConfig)
                        val backend = (state as GraphComponent).backend.get() as CameraBackend
                        val cameraContext = (owner as PipeComponent).cameraContext.get() as CameraContext
                        val graphProcessor = (state as GraphComponent).graphProcessor.get() as GraphProcessor
                        val streamGraph = (state as GraphComponent).streamGraph.get() as StreamGraph
                        val surfaceGraph = (state as GraphComponent).surfaceGraph.get() as SurfaceGraph
                        val link = backend.link
                        val streamGraphImpl = streamGraph as StreamGraphImpl
                        val holder = ModuleHolder()
                        holder.primary = identity
                        holder.config = graphConfig
                        holder.target = graphProcessor
                        holder.graph = streamGraphImpl
                        holder.surfaces = surfaceGraph
                        holder.backend = backend
                        val linkedComponent = link.target as PipeComponent
                        val controller = (ComponentState(linkedComponent, holder).controller as Provider).get() as CameraController
                        instance = controller
                        synchronized(backend.lock) {
                            backend.controllers.add(controller)
                        }
                        Provisions.checkProvided(instance)
                    }
                    9 -> {
                        val streamGraph = (state as GraphComponent).streamGraph.get() as StreamGraphImpl
                        val controller = (state as GraphComponent).controller
                        val surfaceManager = (owner as PipeComponent).surfaceManager.get() as SurfaceManager
                        val outputs = streamGraph.outputs
                        instance = SurfaceGraph(streamGraph, controller, surfaceManager, outputs)
                    }
                    10 -> instance = FrameCaptureQueue()
                    11 -> {
                        var bestSpread = Long.MAX_VALUE
                        var bestReadCost = Long.MAX_VALUE
                        for (i in 0 until 3) {
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            System.currentTimeMillis()
                            val readCost = SystemClock.elapsedRealtimeNanos() - elapsedRealtimeNanos
                            if (readCost < bestReadCost) {
                                bestReadCost = readCost
                            }
                        }
                        while (counter < 3) {
                            val nanoTime = System.nanoTime()
                            SystemClock.elapsedRealtimeNanos()
                            val nanoTime1 = System.nanoTime()
                            val spread = nanoTime1 - nanoTime
                            if (spread < bestSpread) {
                                bestSpread = spread
                            }
                            counter++
                        }
                        instance = ClockOffsets()
                    }
                    12 -> {
                        val requestRegistry = (state as GraphComponent).requestRegistry.get() as FrameRequestRegistry
                        val graphProcessor = (state as GraphComponent).graphProcessor.get() as GraphProcessor
                        val scope = (state as GraphComponent).graphScope.get() as CoroutineScope
                        instance = FrameInfoTracker(requestRegistry, graphProcessor, scope)
                    }
                    13 -> instance = FrameRequestRegistry()
                    14 -> {
                        val threads = (owner as PipeComponent).threads.get() as Threads
                        val pipeJob = (owner as PipeComponent).pipeJob.get() as Job
                        instance = Scopes.create(
                            Contexts.combine(
                                ChildJob(pipeJob),
                                Contexts.combine(threads.backgroundContext, CoroutineName("CXCP-Graph"))
                            )
                        )
                    }
                    15 -> {
                        val requestRegistry = (state as GraphComponent).requestRegistry.get() as FrameRequestRegistry
                        val graphProcessor = (state as GraphComponent).graphProcessor.get() as GraphProcessor
                        val scope = (state as GraphComponent).graphScope.get() as CoroutineScope
                        instance = FrameStateTracker(requestRegistry, graphProcessor, scope)
                    }
                    16 -> {
                        val graphProcessor = (state as GraphComponent).graphProcessor.get() as GraphProcessor
                        val metadata = (state as GraphComponent).metadata.get() as CameraMetadata
                        val graphState3A = (state as GraphComponent).graphState3A.get() as GraphState3A
                        val listener3A = (state as GraphComponent).listener3A.get() as Listener3A
                        instance = Controller3A(graphProcessor, metadata, graphState3A, listener3A)
                    }
                    17 -> instance = GraphState3A()
                    else -> {
                        val index = aux
                        throw AssertionError(index)
                    }
                }
                return instance
            }
            else -> {
                val cameraComponent = owner as CameraComponent
                val useCaseComponent = state as UseCaseComponent
                val index = aux
                when (index) {
                    0 -> {
                        val cameraInfo = useCaseComponent.cameraInfo
                        val useCaseManager = useCaseComponent.useCaseManager.get() as UseCaseManager
                        val coordinator = useCaseComponent.coordinator.get() as CameraCoordinator
                        val stateObserver = useCaseComponent.stateObserver.get() as StateObserver
                        val threads = useCaseComponent.threads.get() as UseCaseThreads
                        val tracker = useCaseComponent.useCaseTracker.get() as UseCaseTracker
                        return UseCaseCameraBinder(
                            cameraInfo,
                            useCaseManager,
                            coordinator,
                            stateObserver,
                            threads,
                            tracker
                        )
                    }

                    // Builds the UseCaseManager. The camera devices and state adapter come from
                    // the camera-level modules and must not be null.
                    1 -> {
                        val modules = cameraComponent.modules
                        val cameraDevices = modules.target as CameraDevices
                        Provisions.checkProvided(cameraDevices)
                        val cameraStateAdapter = modules.surfaces as CameraStateAdapter
                        Provisions.checkProvided(cameraStateAdapter)
                        val callback = ComponentCallback(7, cameraComponent, useCaseComponent)
                        val surfaces = useCaseComponent.useCaseSurfaces.get() as UseCaseSurfaces
                        val flashControl = useCaseComponent.flashControl.get() as FlashControl
                        // Collects the nine controls. The set built below depends on how many
                        // items the builder ends with: none gives the empty set, one a singleton,
                        // and more an unmodifiable HashSet copy, which also drops repeats.
                        val builder = SetBuilder(1)
                        builder.add(useCaseComponent.zoomControl.get())
                        builder.add(useCaseComponent.torchFlashControl.get())
                        builder.add(useCaseComponent.focusMeteringControl.get())
                        builder.add(useCaseComponent.state3AControl.get())
                        builder.add(useCaseComponent.evCompControl.get())
                        builder.add(useCaseComponent.torchControl.get())
                        builder.add(useCaseComponent.flashControl.get())
                        builder.add(useCaseComponent.stillCaptureControl.get())
                        builder.add(useCaseComponent.videoUsageControl.get())
                        val items = builder.items
                        val controls: Set<Any?> = if (items.isEmpty()) Collections.emptySet()
                        else if (items.size == 1) Collections.singleton(items[0])
                        else Collections.unmodifiableSet(HashSet(items))
                        val capturePipeline = useCaseComponent.capturePipeline.get() as CapturePipeline
                        val tracker = useCaseComponent.useCaseTracker.get() as UseCaseTracker
                        val lazyController = useCaseComponent.lazyController
                        val threadsProvider = useCaseComponent.threads
                        val coordinatorProvider = useCaseComponent.coordinator
                        val zoomState = useCaseComponent.zoomState.get() as ZoomState
                        val properties = useCaseComponent.properties.get() as CameraProperties
                        val useCaseConfig = modules.backend as UseCaseConfig
                        val captureConfig = useCaseComponent.captureConfig.get() as CaptureConfigProvider
                        val context = modules.primary as Context
                        val displayInfo = DisplayInfo.FACTORY.getInstance(context)
                        return UseCaseManager(
                            cameraDevices,
                            cameraStateAdapter,
                            callback,
                            surfaces,
                            flashControl,
                            controls,
                            capturePipeline,
                            tracker,
                            lazyController,
                            threadsProvider,
                            coordinatorProvider,
                            zoomState,
                            properties,
                            useCaseConfig,
                            captureConfig,
                            context,
                            displayInfo
                        )
                    }

                    2 -> {
                        val cameraProperties = useCaseComponent.properties.get() as CameraProperties
                        return PhysicalCameraInfo(cameraProperties)
                    }

                    3 -> {
                        val cameraInfo = useCaseComponent.cameraInfo
                        val metadata = useCaseComponent.metadata.get() as CameraMetadata
                        return CameraProperties(cameraInfo, metadata)
                    }

                    // Looks this camera up in a snapshot of the devices. When Do Not Disturb
                    // blocks the read, the failure is logged if error logging is on, and get
                    // returns null.
                    4 -> {
                        val camera = cameraComponent.modules.target as CameraDevices
                        Provisions.checkProvided(camera)
                        val cameraInfo = useCaseComponent.cameraInfo
                        try {
                            return CameraLookup.lookup(camera.snapshot(), cameraInfo.id)
                        } catch (e: DoNotDisturbException) {
                            if (LogLevels.isErrorLoggable()) {
                                Log.e("CXCP", "Failed to inject camera metadata: Do Not Disturb mode is on.")
                            }
                        }
                    }

                    5 -> {
                        val metadata = useCaseComponent.metadata.get() as CameraMetadata
                        val state3AControl = useCaseComponent.state3AControl.get() as State3AControl
                        val threads = useCaseComponent.threads.get() as UseCaseThreads
                        val requestListener = useCaseComponent.requestListener.get() as ComboRequestListener
                        return FlashControl(metadata, state3AControl, threads, requestListener)
                    }

                    6 -> {
                        val cameraProperties = useCaseComponent.properties.get() as CameraProperties
                        val quirks = useCaseComponent.quirks.get() as CameraQuirks
                        val hasQuirk = quirks.quirks()
                            .contains(ImageCaptureFailWithAutoFlashQuirk::class.java)
                        // Auto flash counts as unsupported when the device-wide quirks have the
                        // crash quirk or this camera's quirks have the capture-failure quirk;
                        // either one is enough.
                        val mode = when {
                            DeviceQuirks.get(CrashWhenTakingPhotoWithAutoFlashAEModeQuirk::class.java) != null || hasQuirk -> Workaround.FLASH_AUTO_UNSUPPORTED
                            else -> Workaround.FLASH_AUTO_SUPPORTED
                        }
                        val threads = useCaseComponent.threads.get() as UseCaseThreads
                        return State3AControl(cameraProperties, mode, threads)
                    }

                    7 -> {
                        val metadata = useCaseComponent.metadata.get() as CameraMetadata
                        val outputSizes = useCaseComponent.outputSizes.get() as OutputSizes
                        return CameraQuirks(metadata, outputSizes)
                    }

                    8 -> {
                        // The stream map may be null and is passed on as it is.
                        val streamMap = useCaseComponent.streamConfigurationMap.get() as StreamConfigurationMap?
                        val sizeWorkarounds = useCaseComponent.sizeWorkarounds.get() as SizeWorkarounds
                        return OutputSizes(streamMap, sizeWorkarounds)
                    }

                    // Returns the camera's stream configuration map, or null when the metadata is
                    // null or lacks the key.
                    9 -> {
                        val metadata = useCaseComponent.metadata.get() as CameraMetadata?
                        if (metadata != null) {
                            val key = CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP
                            return (metadata as CameraMetadataImpl).get(key) as StreamConfigurationMap?
                        }
                    }

                    10 -> {
                        val metadata = useCaseComponent.metadata.get() as CameraMetadata
                        val streamMap = useCaseComponent.streamConfigurationMap.get() as StreamConfigurationMap?
                        return SizeWorkarounds(metadata)
                    }

                    // Use-case threads run on the camera executor from the camera modules, under a
                    // supervisor job, in a scope named after the camera, such as CXCP-UseCase-0
                    // for camera id 0.
                    11 -> {
                        val cameraInfo = useCaseComponent.cameraInfo
                        val executor = (cameraComponent.modules.config as ThreadConfig).cameraExecutor as Executor
                        val dispatcher = ExecutorDispatcher(executor)
                        val context = Contexts.combine(Scopes.supervisorJob(), dispatcher)
                        val label = "CXCP-UseCase-" + cameraInfo.id
                        val scope = Scopes.create(context.plus(CoroutineName(label)))
                        return UseCaseThreads(scope, executor, dispatcher)
                    }

                    12 -> return ComboRequestListener()

                    13 -> {
                        val focusCompat = useCaseComponent.focusCompat.get() as FocusCompat
                        return ZoomControl(focusCompat)
                    }

                    14 -> {
                        val cameraProperties = useCaseComponent.properties.get() as CameraProperties
                        val threads = useCaseComponent.threads.get() as UseCaseThreads
                        val requestListener = useCaseComponent.requestListener.get() as ComboRequestListener
                        return FocusCompat(cameraProperties, threads, requestListener)
                    }

                    15 -> {
                        val cameraProperties = useCaseComponent.properties.get() as CameraProperties
                        val state3AControl = useCaseComponent.state3AControl.get() as State3AControl
                        val threads = useCaseComponent.threads.get() as UseCaseThreads
                        val torchControl = useCaseComponent.torchControl.get() as TorchControl
                        val quirks = useCaseComponent.quirks.get() as CameraQuirks
                        // The torch is used for 3A updates only when this camera has the
                        // TorchFlashRequiredFor3aUpdate quirk.
                        val mode = if (quirks.quirks().contains(TorchFlashRequiredFor3aUpdateQuirk::class.java)) Workaround.TORCH_FOR_3A else Workaround.NO_TORCH_FOR_3A
                        return TorchFlashControl(cameraProperties, state3AControl, threads, torchControl, mode)
                    }

                    16 -> {
                        val cameraProperties = useCaseComponent.properties.get() as CameraProperties
                        val state3AControl = useCaseComponent.state3AControl.get() as State3AControl
                        val threads = useCaseComponent.threads.get() as UseCaseThreads
                        return TorchControl(cameraProperties, state3AControl, threads)
                    }

                    17 -> {
                        val cameraProperties = useCaseComponent.properties.get() as CameraProperties
                        val quirks = useCaseComponent.quirks.get() as CameraQuirks
                        // AF regions are flipped only when this camera has the
                        // AfRegionFlipHorizontally quirk.
                        val mode = if (quirks.quirks().contains(AfRegionFlipHorizontallyQuirk::class.java)) Workaround.AF_REGION_FLIPPED else Workaround.AF_REGION_DEFAULT
                        val state3AControl = useCaseComponent.state3AControl.get() as State3AControl
                        val threads = useCaseComponent.threads.get() as UseCaseThreads
                        val encoderProfiles = useCaseComponent.encoderProfiles()
                        return FocusMeteringControl(cameraProperties, mode, state3AControl, threads, encoderProfiles)
                    }

                    18 -> {
                        val torchFlashControl = useCaseComponent.torchFlashControl.get() as TorchFlashControl
                        val threads = useCaseComponent.threads.get() as UseCaseThreads
                        return EvCompControl(torchFlashControl, threads)
                    }

                    19 -> return StillCaptureControl()

                    20 -> {
                        val encoderProfiles = useCaseComponent.encoderProfiles()
                        return VideoUsageControl(encoderProfiles)
                    }

                    21 -> {
                        val captureCompat = useCaseComponent.captureCompat.get() as CaptureCompat
                        val threads = useCaseComponent.threads.get() as UseCaseThreads
                        val requestListener = useCaseComponent.requestListener.get() as ComboRequestListener
                        return CapturePipeline(captureCompat, threads, requestListener)
                    }

                    22 -> return CaptureCompat()

                    23 -> return UseCaseTracker()

                    24 -> {
                        val cameraProperties = useCaseComponent.properties.get() as CameraProperties
                        val cameraInfo = useCaseComponent.cameraInfo
                        val tracker = useCaseComponent.useCaseTracker.get() as UseCaseTracker
                        val interopControls = useCaseComponent.interopControls.get() as InteropControls
                        val controlRegistry = useCaseComponent.controlRegistry.get() as ControlRegistry
                        val focusMeteringControl = useCaseComponent.focusMeteringControl.get() as FocusMeteringControl
                        val quirks = useCaseComponent.quirks.get() as CameraQuirks
                        val zoomState = useCaseComponent.zoomState.get() as ZoomState
                        val outputSizes = useCaseComponent.outputSizes.get() as OutputSizes
                        val extensionCompat = useCaseComponent.extensionCompat.get() as ExtensionCompat
                        val cameraParams = useCaseComponent.cameraParams
                        return CameraInfoAdapter(
                            cameraProperties, cameraInfo, tracker, interopControls, controlRegistry,
                            focusMeteringControl, quirks, zoomState, outputSizes, extensionCompat, cameraParams
                        )
                    }

                    25 -> {
                        val videoUsageControl = useCaseComponent.videoUsageControl.get() as VideoUsageControl
                        val zoomControl = useCaseComponent.zoomControl.get() as ZoomControl
                        val torchControl = useCaseComponent.torchControl.get() as TorchControl
                        val flashControl = useCaseComponent.flashControl.get() as FlashControl
                        return InteropControls(videoUsageControl, zoomControl, torchControl, flashControl)
                    }

                    26 -> return ControlRegistry()

                    // Pairs the camera id string with this camera's list of quirks.
                    27 -> {
                        val cameraIdString = useCaseComponent.cameraIdString.get() as String
                        val quirks = useCaseComponent.quirks.get() as CameraQuirks
                        return CameraQuirksInfo(cameraIdString, quirks.quirks())
                    }

                    // Returns the camera id itself, after checking that it is not null.
                    28 -> {
                        val cameraInfo = useCaseComponent.cameraInfo
                        val id = cameraInfo.id
                        Provisions.checkProvided(id)
                        return id
                    }

                    29 -> {
                        val lookup = cameraComponent.cameraLookup()
                        return ExtensionCompat(lookup)
                    }

                    30 -> {
                        val controlRegistry = useCaseComponent.controlRegistry.get() as ControlRegistry
                        val requestListener = useCaseComponent.requestListener.get() as ComboRequestListener
                        val cameraInfo = useCaseComponent.cameraInfo
                        val quirks = useCaseComponent.quirks.get() as CameraQuirks
                        val surfaces = useCaseComponent.useCaseSurfaces.get() as UseCaseSurfaces
                        val workarounds = useCaseComponent.workarounds()
                        val metadata = useCaseComponent.metadata.get() as CameraMetadata
                        val modules = cameraComponent.modules
                        val useCaseConfig = modules.backend as UseCaseConfig
                        // The callback comes from the camera-level modules and must not be null.
                        val callback = modules.graph as ComponentCallback
                        Provisions.checkProvided(callback)
                        return CaptureConfigProvider(
                            controlRegistry, requestListener, cameraInfo, quirks, surfaces,
                            workarounds, metadata, useCaseConfig, callback
                        )
                    }

                    31 -> {
                        val cameraProperties = useCaseComponent.properties.get() as CameraProperties
                        val zoomControl = useCaseComponent.zoomControl.get() as ZoomControl
                        val torchFlashControl = useCaseComponent.torchFlashControl.get() as TorchFlashControl
                        val focusMeteringControl = useCaseComponent.focusMeteringControl.get() as FocusMeteringControl
                        val evCompControl = useCaseComponent.evCompControl.get() as EvCompControl
                        val torchControl = useCaseComponent.torchControl.get() as TorchControl
                        val flashControl = useCaseComponent.flashControl.get() as FlashControl
                        val videoUsageControl = useCaseComponent.videoUsageControl.get() as VideoUsageControl
                        val surfaces = useCaseComponent.useCaseSurfaces.get() as UseCaseSurfaces
                        val capturePipeline = useCaseComponent.capturePipeline.get() as CapturePipeline
                        val useCaseManager = useCaseComponent.useCaseManager.get() as UseCaseManager
                        val threads = useCaseComponent.threads.get() as UseCaseThreads
                        val stillCaptureControl = useCaseComponent.stillCaptureControl.get() as StillCaptureControl
                        return CameraControlAdapter(
                            cameraProperties, zoomControl, torchFlashControl, focusMeteringControl, evCompControl,
                            torchControl, flashControl, videoUsageControl, surfaces, capturePipeline,
                            useCaseManager, threads, stillCaptureControl
                        )
                    }

                    else -> throw AssertionError(index)
                }
                // Reached only from index 4 after a Do Not Disturb failure and from index 9 with
                // null metadata; every other index returns or throws inside the when.
                return null
            }
        }
    }
}
