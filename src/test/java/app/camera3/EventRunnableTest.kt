/*
 * Checks EventRunnable, which takes a kind number, a target and a payload and on run() hands the
 * payload to the target in the way that kind selects. The tests group kinds by area: scanner and
 * camera-start replies over a MethodChannel.Result, renderer and task failures reported as
 * PlaybackError, player info updates, media metrics, decoder analytics, audio routing, frames,
 * surfaces, thread-scoped tasks and playlist refreshes. Every fake appends what it receives to the
 * shared seen list, so assertions read arrivals in order.
 */
package app.camera3

import analytics.MetricsReporter
import android.content.Intent
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.media.AudioDeviceInfo
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRouting
import android.media.metrics.IMediaMetricsManager
import android.media.metrics.MediaMetricsManager
import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.media.metrics.TrackChangeEvent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Surface
import app.media4.GlException
import app.picker.ErrorRelay
import audio.AudioSinkImpl
import audio.CapabilitiesReceiver
import audio.OutputTrack
import camera.ThreadScopedRunner
import capture.CaptureCallbackHolder
import com.google.android.gms.internal.firebase_auth_api.RoutingChangeHandler
import engine.ConcatTimeline
import engine.CoreListener
import engine.DecoderReport
import engine.DecoderStats
import engine.InfoUpdate
import engine.PlaybackState
import engine.PlayerCore
import engine.SourceHolder
import flows.Emitter
import functions.Sink
import imaging.FrameConsumer
import imaging.FrameData
import io.flutter.plugin.common.MethodChannel
import java.io.IOException
import java.lang.reflect.Proxy
import media.AudioAttrs
import media.MediaTimeline
import media.PlaybackError
import mediautil.StatusUpdate
import model.CameraStartInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.util.ReflectionHelpers
import outcomes.Outcome
import playback.ErrorSource
import playback.ErrorTarget
import playback.RendererCore
import playback.RendererEvent
import playback.RendererNotifier
import playback.SinkWrapper
import playback.TaskRunner
import playback.ThrowingTask
import playlists.PlaylistBundle
import refs.ValueHolder
import relay.DecoderEventRelay
import signals.Signal
import source.PeriodId
import streaming.PlaylistEntry
import streaming.PlaylistLoader
import streaming.PlaylistSource

@RunWith(RobolectricTestRunner::class)
class EventRunnableTest {
    /**
     * The presentation or discontinuity time the tests expect when a PlaybackError or an update
     * carries none.
     */
    private val unset = Long.MIN_VALUE + 1
    /**
     * Shared log of arrivals from every fake; JUnit builds a new instance per test method, so each
     * test starts with it empty.
     */
    private val seen = mutableListOf<Any?>()

    /**
     * Records a success as its value, an error as a list of code, message and details, and
     * notImplemented as a marker string.
     */
    private val result = object : MethodChannel.Result {
        override fun success(result: Any?) { seen += result }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { seen.add(listOf(errorCode, errorMessage, errorDetails)) }
        override fun notImplemented() { seen += "notImplemented" }
    }

    /**
     * Records each error as it comes and each status as a two-element list of status and info.
     */
    private val listener = object : RendererCore.Listener {
        override fun onError(error: PlaybackError) { seen += error }
        override fun onStatus(status: Int, info: Int) { seen.add(listOf(status, info)) }
    }

    /**
     * Builds and runs one event synchronously, so its effect can be checked on the next line.
     */
    private fun run(kind: Int, target: Any?, payload: Any?) = EventRunnable(kind, target, payload).run()

    /**
     * A timeline holding a single uid mapped to its offset in microseconds.
     */
    private fun timeline(uid: String, offsetUs: Long) = MediaTimeline(mapOf(uid to offsetUs))

    @Test
    fun scanResultAnswersThePendingAnalyzeOnce() {
        // Kind 0 answers pendingResult with a map named "barcode" around the codes and kind 1 with
        // a MOBILE_SCANNER_BARCODE_ERROR error; each clears pendingResult, so one analyze gets one
        // answer.
        val scanner = CameraScanner {}
        scanner.pendingResult = result
        run(0, scanner, listOf("code"))
        // With nothing pending, a later error goes nowhere.
        run(1, scanner, "late")
        scanner.pendingResult = result
        run(1, scanner, "no image")
        assertEquals(listOf(mapOf("name" to "barcode", "data" to listOf("code")), listOf("MOBILE_SCANNER_BARCODE_ERROR", "no image", null)), seen)
        assertNull(scanner.pendingResult)
    }

    @Test
    fun startReplyCarriesTheCameraInfo() {
        // Kind 2 turns CameraStartInfo into the reply map below, nesting width and height under
        // "size" and passing a null direction through as null.
        run(2, result, CameraStartInfo(7L, 640.0, 480.0, 0, true, 90, 1, 2, null))
        val expected = mapOf("textureId" to 7L, "size" to mapOf("width" to 640.0, "height" to 480.0), "naturalDeviceOrientation" to 0, "handlesCropAndRotation" to true,
            "sensorOrientation" to 90, "currentTorchState" to 1, "numberOfCameras" to 2, "cameraDirection" to null)
        assertEquals(listOf(expected), seen)
    }

    @Test
    fun frameProcessingEventsReachTheListener() {
        // Kind 3 passes the renderer index from the event, and kinds 4 to 10 each reach the
        // listener's onError or onStatus through a different wrapper, giving nine entries in call
        // order.
        val core = RendererCore(listener)
        val given = PlaybackError("given")
        val gl = GlException("gl")
        val io = IOException("io")
        run(3, RendererNotifier { seen += it }, RendererEvent(RendererEvent.Renderer(2)))
        run(4, core, InterruptedException())
        run(5, core, gl)
        run(6, core, given)
        run(7, core, StatusUpdate(3, 4))
        run(8, SinkWrapper(listener), given)
        run(8, SinkWrapper(listener), io)
        run(9, ErrorSource(listener), given)
        run(10, ErrorRelay(ErrorTarget(listener)), given)
        assertEquals(2, seen[0])
        // An InterruptedException from kind 4 is reported wrapped in a PlaybackError rather than
        // rethrown.
        assertEquals(InterruptedException::class.java, (seen[1] as PlaybackError).cause!!.javaClass)
        assertSame(gl, (seen[2] as PlaybackError).cause)
        // The GlException wrapped by kind 5 carries no presentation time, so the unset value is
        // expected.
        assertEquals(unset, (seen[2] as PlaybackError).presentationTimeUs)
        assertEquals(listOf(3, 4), seen[4])
        // A PlaybackError goes on as it is; any other exception is wrapped.
        assertEquals(listOf(given, given, given, given), listOf(seen[3], seen[5], seen[7], seen[8]))
        assertSame(io, (seen[6] as PlaybackError).cause)
    }

    @Test
    fun aFailedTaskGoesToTheRunnerAndOutcomesToTheSink() {
        // Kind 11 runs the task; an IOException it throws is reported to the listener inside a
        // PlaybackError, while an AssertionError leaves run() unhandled.
        val runner = TaskRunner(listener)
        val io = IOException("disk")
        run(11, runner, ThrowingTask { seen += "ran" })
        run(11, runner, ThrowingTask { throw io })
        assertThrows(AssertionError::class.java) { run(11, runner, ThrowingTask { throw AssertionError() }) }
        val outcome = Outcome()
        run(12, Sink { seen += it }, outcome)
        assertEquals("ran", seen[0])
        assertSame(io, (seen[1] as PlaybackError).cause)
        assertSame(outcome, seen[2])
        // Only three entries: the task that threw AssertionError added nothing to the list.
        assertEquals(3, seen.size)
    }

    @Test
    fun playbackInfoIsAppliedOnceAcksReachZeroWithTheCarriedDiscontinuity() {
        // This subclass records the discontinuity arguments each time playback info is actually
        // applied.
        val player = object : PlayerCore(PlaybackState(timeline("a", 0), PeriodId("a"), 0, 0)) {
            override fun updatePlaybackInfo(state: PlaybackState, timelineChangeReason: Int, positionDiscontinuity: Boolean, discontinuityReason: Int,
                discontinuityPositionUs: Long, oldMaskingWindowIndex: Int, repeatCurrentMediaItem: Boolean) {
                super.updatePlaybackInfo(state, timelineChangeReason, positionDiscontinuity, discontinuityReason, discontinuityPositionUs, oldMaskingWindowIndex, repeatCurrentMediaItem)
                seen.add(listOf(positionDiscontinuity, discontinuityReason, discontinuityPositionUs, oldMaskingWindowIndex))
            }
        }
        // With two pending acks the first update only lowers the count and keeps its
        // discontinuity, so nothing is applied and seen stays empty.
        player.pendingOperationAcks = 2
        player.sourceHolders += SourceHolder()
        val child = timeline("b", 1_000_000)
        // Period "b" sits at offset 1_000_000 in the child timeline, and the applied discontinuity
        // position is the 5_000_000 position plus that offset, 6_000_000.
        val state = PlaybackState(ConcatTimeline(arrayOf(child)), PeriodId("b"), 5_000_000, 5_000_000)
        run(13, player, InfoUpdate(state, 1, true, 2))
        assertEquals(0, seen.size)
        // This update brings the acks to zero, so the info is applied with the discontinuity
        // (true, reason 2) carried from the first update, and the concatenated timeline's child
        // goes to the single source holder.
        run(13, player, InfoUpdate(state, 1, false, 0))
        assertSame(child, player.sourceHolders[0].timeline)
        // Same period at the start position: no discontinuity.
        run(13, player, InfoUpdate(state, 0, true, 1))
        // The second applied entry has no discontinuity, reason 1 from its own update, the unset
        // position and an old masking window of -1.
        assertEquals(listOf(listOf(true, 2, 6_000_000L, 0), listOf(false, 1, unset, -1)), seen)
        assertFalse(player.pendingDiscontinuity)
        player.sourceHolders += SourceHolder()
        // Two source holders against one child timeline make the update throw
        // IllegalStateException.
        assertThrows(IllegalStateException::class.java) { run(13, player, InfoUpdate(state, 0, false, 0)) }
    }

    @Test
    fun emitterGetsTheSignal() {
        val signal = Signal()
        run(14, Emitter { seen += it }, signal)
        assertEquals(listOf(signal), seen)
    }

    @Test
    fun metricsGoToThePlaybackSession() {
        val type = IMediaMetricsManager::class.java
        // A dynamic proxy stands in for the metrics service and records the name of each method
        // called on it.
        val service = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ -> seen += method.name; null } as IMediaMetricsManager
        val reporter = MetricsReporter(MediaMetricsManager(service, 0).createPlaybackSession())
        // Kinds 15 to 19 each forward one event type to the matching report method of the playback
        // session, in the order listed below.
        run(15, reporter, TrackChangeEvent.Builder(TrackChangeEvent.TRACK_TYPE_VIDEO).build())
        run(16, reporter, NetworkEvent.Builder().build())
        run(17, reporter, PlaybackErrorEvent.Builder().setException(IOException()).build())
        run(18, reporter, PlaybackMetrics.Builder().build())
        run(19, reporter, PlaybackStateEvent.Builder().build())
        assertEquals(listOf("reportTrackChangeEvent", "reportNetworkEvent", "reportPlaybackErrorEvent", "reportPlaybackMetrics", "reportPlaybackStateEvent"), seen)
    }

    @Test
    fun decoderEventsReachTheAnalyticsAndTheReportTarget() {
        val player = PlayerCore(PlaybackState(timeline("a", 0), PeriodId("a"), 0, 0))
        player.analytics.periodTracker.currentPeriodId = PeriodId("a")
        player.reportTarget = { seen += it }
        val relay = DecoderEventRelay(CoreListener(player))
        // Kind 20 stores an analytics event time under key 1013 for the period current in the
        // tracker, and kind 21 passes the DecoderReport on to reportTarget.
        run(20, relay, DecoderStats())
        val report = DecoderReport()
        run(21, relay, report)
        assertEquals(PeriodId("a"), player.analytics.eventTimes[1013]!!.periodId)
        assertEquals(listOf(report), seen)
    }

    @Test
    fun routingToANewDeviceRecomputesTheCapabilitiesFromTheHdmiPlug() {
        val context = RuntimeEnvironment.getApplication()
        // The sticky HDMI plug broadcast, with AC3 and 6 channels, is what the receiver reads when
        // it recomputes capabilities.
        context.sendStickyBroadcast(Intent(AudioManager.ACTION_HDMI_AUDIO_PLUG).putExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 1)
            .putExtra(AudioManager.EXTRA_ENCODINGS, intArrayOf(AudioFormat.ENCODING_AC3)).putExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 6))
        val receiver = CapabilitiesReceiver(context, AudioAttrs())
        val routing = RoutingChangeHandler(OutputTrack(), ValueHolder(AudioSinkImpl(receiver)), Handler(Looper.getMainLooper()))
        val hdmi = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_HDMI).build()
        var routed: AudioDeviceInfo? = null
        val router = object : AudioRouting {
            override fun setPreferredDevice(deviceInfo: AudioDeviceInfo?) = false
            override fun getPreferredDevice(): AudioDeviceInfo? = null
            override fun getRoutedDevice() = routed
            override fun addOnRoutingChangedListener(listener: AudioRouting.OnRoutingChangedListener?, handler: Handler?) {}
            override fun removeOnRoutingChangedListener(listener: AudioRouting.OnRoutingChangedListener?) {}
        }
        // Kind 22 with no routed device changes nothing; once hdmi is routed, the next run records
        // it and posts the recompute to the main handler, so capabilities stay null until the
        // looper idles.
        run(22, routing, router)
        routed = hdmi
        run(22, routing, router)
        assertNull(receiver.capabilities)
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(hdmi, receiver.routedDevice)
        assertEquals(listOf(AudioFormat.ENCODING_AC3), receiver.capabilities!!.encodings)
        assertEquals(6, receiver.capabilities!!.maxChannelCount)
        // The same device again recomputes nothing.
        receiver.capabilities = null
        // Kind 23 with the device already routed does not recompute, so the cleared capabilities
        // stay null.
        run(23, routing, hdmi)
        assertNull(receiver.capabilities)
    }

    @Test
    fun anAbortedSequenceReachesTheWrappedCallback() {
        val callback = object : CameraCaptureSession.CaptureCallback() {
            override fun onCaptureSequenceAborted(session: CameraCaptureSession, sequenceId: Int) { seen.add(listOf(session, sequenceId)) }
        }
        // A session object is built through reflection without a real camera, only to be passed
        // through the holder.
        val session = ReflectionHelpers.callConstructor(Class.forName("android.hardware.camera2.impl.CameraCaptureSessionImpl")) as CameraCaptureSession
        // The holder runs callbacks on the executor it is given, here inline, and the assertion
        // shows the wrapped callback gets the sequence id as -1, not 7.
        CaptureCallbackHolder({ it.run() }, callback).onCaptureSequenceAborted(session, 7)
        assertEquals(listOf(listOf(session, -1)), seen)
    }

    @Test
    fun framesSurfacesAndThreadScopedTasks() {
        val frame = FrameData()
        run(25, FrameConsumer { seen += it }, frame)
        // Kind 25 hands the frame to the consumer, and kind 26 releases the surface given its
        // texture, so isValid is false afterwards.
        val texture = SurfaceTexture(0)
        val surface = Surface(texture)
        run(26, surface, texture)
        val runner = ThreadScopedRunner()
        // Kind 27 sets runner.runningFlag while the task runs, read as true inside it, and clears
        // it once the task ends.
        run(27, runner, Runnable { seen += runner.runningFlag.get() })
        // The flag is removed even when the task throws.
        assertThrows(IOException::class.java) { run(27, runner, Runnable { throw IOException() }) }
        assertEquals(listOf(frame, true), seen)
        assertFalse(surface.isValid)
        assertNull(runner.runningFlag.get())
    }

    @Test
    fun aTrackedPlaylistIsRefreshedAndAnUnknownOneIgnored() {
        val uri = Uri.parse("https://media.example/live.m3u8")
        val source = PlaylistSource()
        val bundle = PlaylistBundle()
        source.tracker.bundles[uri] = bundle
        val loader = PlaylistLoader(ValueHolder(source))
        // Kind 28 with a uri absent from the tracker's bundles leaves the bundle untouched, while
        // kind -1 with a tracked uri sets bundle.requestedUri to it.
        run(28, loader, PlaylistEntry(Uri.parse("https://media.example/other.m3u8")))
        assertNull(bundle.requestedUri)
        run(-1, loader, PlaylistEntry(uri))
        assertEquals(uri, bundle.requestedUri)
    }
}
