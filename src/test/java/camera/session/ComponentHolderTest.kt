/*
 * Tests ComponentHolder, whose constructor overloads each wrap an unrelated helper, ranging from
 * logging, RTSP requests and settings encoding through muxers and MPEG-TS PCR seeking to camera
 * dependency providers. Each test builds one overload and drives it through its public calls. The
 * fails helper asserts the exception type and returns the exception for further checks.
 */
package camera.session

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.hardware.camera2.CameraCharacteristics
import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import androidx.camera.camera2.compat.quirk.ImageCaptureFailWithAutoFlashQuirk
import appcompat.ValueHolder
import com.google.android.gms.common.api.internal.LifecycleCallback
import com.google.android.gms.common.api.internal.LifecycleFragment
import com.lorlelio.app.R
import controls.CameraProperties
import controls.State3AControl
import controls.UseCaseThreads
import core.ClockOffsets
import core.Threads
import di.ComponentState
import di.GraphComponent
import di.PipeComponent
import extractor.ExtractorInput
import extractor.TimestampSearchResult
import frames.FrameCaptureQueue
import frames.FrameDistributor
import graph.Listener3A
import graph.StreamGraphImpl
import inject.Provider
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import mediautil.TimestampAdjuster
import model.CameraInfo
import modules.ModuleHolder
import mp4.Mp4Writer
import muxer.MediaMuxerState
import muxer.Mp4MuxerState
import muxer.MuxerException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import pipe.GraphConfig
import pipe.StatusMonitor
import pipecompat.CameraMetadataImpl
import pipecompat.ErrorTracker
import pipecompat.ExtensionSessionFactory
import pipecompat.PieSessionFactory
import quirks.CameraQuirks
import requests.PermissionRequest
import rtsp.RtspClient
import timeline.TimelineSource
import usecase.CameraComponent
import usecase.UseCaseComponent
import video.VideoSpec
import worker.Task
import workaround.Workaround
import java.io.File
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ComponentHolderTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs the block and returns the exception if it is a T, and rethrows any other type. If the
     * block completes normally, it throws AssertionError naming T. Returning the exception lets
     * callers assert on its message or cause.
     */
    private inline fun <reified T : Throwable> fails(block: () -> Unit): T =
        try { block(); throw AssertionError("no " + T::class.simpleName) } catch (e: Throwable) { if (e is T) e else throw e }

    @Test
    fun taggedLoggerPrefixesAndGatesBelowTheLoggableLevel() {
        // Only INFO and above is loggable for Cam, so logDebug is dropped while the warning and
        // the error text are kept.
        ShadowLog.setLoggable("Cam", Log.INFO)
        val log = ComponentHolder("Cam", arrayOf("a", "b"))
        // The array is joined into the [a,b] prefix, and the arguments are formatted in, so "open
        // %d" with 3 becomes "open 3". logErrorText passes the lone % in "100%" through untouched.
        log.logWarning("open %d", 3)
        log.logDebug("hidden")
        log.logErrorText("100%")
        assertEquals(listOf("[a,b] open 3", "[a,b] 100%"), ShadowLog.getLogsForTag("Cam").map { it.msg })
        assertEquals("[x] y", ComponentHolder("T", arrayOf("x")).formatMessage("y"))
        // A 24-character tag is rejected with IllegalArgumentException at construction.
        fails<IllegalArgumentException> { ComponentHolder("a".repeat(24), arrayOf()) }
    }

    @Test
    fun rtspRequestsCountCSeqAndResendWithFreshHeaders() {
        val sent = ArrayList<List<String>>()
        val client = RtspClient({ sent.add(it) }, "UA", "")
        val sender = ComponentHolder(client)
        val uri = Uri.parse("rtsp://cam/live")
        // Method 4 builds an OPTIONS request, as the first sent line shows. recordRequest sends it
        // with CSeq 0, and each message ends with two empty lines.
        sender.recordRequest(sender.buildRequest(4, "", mapOf("Require" to "x"), uri))
        client.sessionId = "S1"
        // sendRequest resends the last request with the next CSeq, 1, and the headers are rebuilt
        // so the new Session header appears before Require.
        sender.sendRequest()
        assertEquals(listOf("OPTIONS rtsp://cam/live RTSP/1.0", "CSeq: 0", "User-Agent: UA", "Require: x", "", ""), sent[0])
        assertEquals(listOf("OPTIONS rtsp://cam/live RTSP/1.0", "CSeq: 1", "User-Agent: UA", "Session: S1", "Require: x", "", ""), sent[1])
        // The resent request is tracked in pendingRequests under its CSeq, 1.
        assertNotNull(client.pendingRequests.get(1))
        // A pending CSeq is not sent twice; a failing Authorization is reported to the client.
        fails<IllegalStateException> { sender.recordRequest(client.pendingRequests.get(1)) }
        client.authInfo = RtspClient.AuthInfo()
        // With authInfo set and this user info, building the Authorization header fails.
        // buildRequest still returns, and the failure shows up only as one entry in client.errors.
        client.authUserInfo = "nopassword"
        sender.buildRequest(4, "", emptyMap(), uri)
        assertEquals(1, client.errors.size)
    }

    @Test
    fun logEventEncodesAsJsonOrProtobuf() {
        // ValueHolder defaults to androidN true and androidM false. getByteArray(0) emits these
        // settings as JSON, and getByteArray(1) emits the protobuf bytes compared below.
        val holder = ComponentHolder(ValueHolder(), 0)
        assertEquals("""{"settings":{"androidN":true,"androidM":false}}""", String(holder.getByteArray(0)))
        assertArrayEquals(byteArrayOf(0x0A, 4, 0x08, 0, 0x10, 0), holder.getByteArray(1))
    }

    @Test
    fun sqfliteWorkerRunsPostedTasksOnItsThread() {
        // The worker's thread is named Sqflite, which the task below reads from inside it.
        val worker = ComponentHolder(0, 11)
        worker.start()
        val latch = CountDownLatch(1)
        var thread = ""
        // The task writes thread before counting down, so its value is visible once await returns
        // true.
        worker.post(Task { thread = Thread.currentThread().name; latch.countDown() })
        assertTrue(latch.await(5, TimeUnit.SECONDS))
        assertEquals("Sqflite", thread)
        worker.quitThread()
        // Calling quitThread a second time must not throw.
        worker.quitThread()
    }

    @Test
    fun lifecycleCallbacksGetTheirBundlesAndLateOnesCatchUp() {
        // A dynamic proxy implements LifecycleFragment and returns null from every method.
        val fragment = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(LifecycleFragment::class.java)) { _, _, _ -> null } as LifecycleFragment
        val calls = ArrayList<String>()
        fun callback(name: String) = object : LifecycleCallback(fragment) {
            override fun onCreate(saved: Bundle?) { calls.add(name + " create " + saved?.getString("k")) }
            override fun onSaveInstanceState(out: Bundle) { out.putString("k", name) }
        }
        val map = ComponentHolder(12, 0.toByte())
        map.addLifecycleCallback("one", callback("1"))
        // onCreate hands each callback the sub-bundle stored under its own key, so callback one
        // reads v1.
        map.onCreate(Bundle().apply { putBundle("one", Bundle().apply { putString("k", "v1") }) })
        // A callback added after onCreate is created later, through the main looper, with a null
        // bundle. That is why "2 create null" appears only after the idle.
        map.addLifecycleCallback("two", callback("2"))
        assertEquals(listOf("1 create v1"), calls)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("1 create v1", "2 create null"), calls)
        // Keys must be unique: adding "one" again throws IllegalArgumentException.
        fails<IllegalArgumentException> { map.addLifecycleCallback("one", callback("3")) }
        val out = Bundle()
        // onSaveInstanceState gives each callback its own sub-bundle under its key, so "two" holds
        // k=2.
        map.onSaveInstanceState(out)
        assertEquals("2", out.getBundle("two")!!.getString("k"))
    }

    @Test
    fun splittersKeepEmptyPieces() {
        // Adjacent separators are not collapsed, so the empty piece between them is kept.
        assertEquals(listOf("a", "b", "", "c"), ComponentHolder.ofCharFilter(',').splitToList("a,b,,c"))
        // In this input the pattern splitter breaks on both the dot and the dash.
        assertEquals(listOf("1", "2", "3"), ComponentHolder.createPatternMatcher().splitToStrings("1.2-3"))
        assertEquals(listOf("x", "", "y"), ComponentHolder.ofChar('/').splitToStrings("x//y"))
    }

    @Test
    fun immutableMapBuilderGrowsAndReportsDuplicates() {
        // The calls chain. buildOrThrow succeeds while every key is distinct, keeping the order in
        // which the entries were added.
        val builder = ComponentHolder(1, 16).putPair("a", 1).putAllPairs(mapOf("b" to 2, "c" to 3).entries)
        assertEquals(mapOf("a" to 1, "b" to 2, "c" to 3), builder.buildOrThrow())
        // A second entry for a is kept alongside the first. buildKeepingLast resolves the pair to
        // the later value 9, while buildOrThrow fails and names both entries.
        builder.putPair("a", 9)
        assertEquals(mapOf("a" to 9, "b" to 2, "c" to 3), builder.buildKeepingLast())
        assertEquals("Multiple entries with same key: a=1 and a=9", fails<IllegalArgumentException> { builder.buildOrThrow() }.message)
        // A null value is rejected when it is put, with NullPointerException.
        fails<NullPointerException> { ComponentHolder(4, 16).putPair("k", null) }
    }

    @Test
    fun imageAttributesLoadSrcCompatAndTint() {
        // The attributes supply a srcCompat drawable, a red tint and the multiply tint mode.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.srcCompat, "@drawable/ic_stat_lorlelio")
            .addAttribute(R.attr.tint, "#ff0000").addAttribute(R.attr.tintMode, "multiply").build()
        val view = ImageView(app)
        val helper = ComponentHolder(view)
        // Applying loads the drawable and sets the tint list and tint mode on the view itself.
        helper.applyImageAttributes(attrs, 0)
        assertNotNull(view.drawable)
        assertEquals(Color.RED, view.imageTintList!!.defaultColor)
        assertEquals(PorterDuff.Mode.MULTIPLY, view.imageTintMode)
        // Setting state and then calling applyDrawableTint puts a color filter on the drawable.
        helper.state = ColorStateList.valueOf(Color.BLUE)
        helper.applyDrawableTint()
        assertNotNull(view.drawable.colorFilter)
    }

    /**
     * A small 64x64 AVC format, built fresh for each muxer test because addTrack writes into it.
     */
    private fun video() = MediaFormat.createVideoFormat("video/avc", 64, 64)

    @Test
    fun mediaMuxerBackedMuxerFollowsItsStates() {
        // The MediaMuxer-backed overload starts in CONFIGURED. A capture fps set before addTrack
        // is copied into the track's format under time-lapse-fps.
        val muxer = ComponentHolder(MediaMuxer(File.createTempFile("mux", ".mp4").path, 0), 0, 19, MediaMuxerState.CONFIGURED)
        muxer.setCaptureFps(120)
        val format = video()
        val track = muxer.addTrack(format)
        assertEquals(120, format.getInteger("time-lapse-fps"))
        // Writing before start throws IllegalStateException. start and stopMuxer may each be
        // called twice, but after release the state is RELEASED and start throws.
        fails<IllegalStateException> { muxer.writeSample(track, ByteBuffer.allocate(4), MediaCodec.BufferInfo()) }
        muxer.start()
        muxer.start()
        muxer.writeSample(track, ByteBuffer.allocate(4), MediaCodec.BufferInfo().apply { set(0, 4, 0, 0) })
        muxer.stopMuxer()
        muxer.stopMuxer()
        muxer.release()
        assertEquals(MediaMuxerState.RELEASED, muxer.state)
        fails<IllegalStateException> { muxer.start() }
    }

    @Test
    fun mp4WriterBackedMuxerWritesThroughTheWriter() {
        val writer = Mp4Writer()
        val muxer = ComponentHolder(writer, 0, 18, Mp4MuxerState.CONFIGURED)
        // A capture fps of 0 is rejected. For the writer-backed muxer a valid rate goes into
        // capture-rate instead.
        fails<IllegalArgumentException> { muxer.setCaptureFps(0) }
        muxer.setCaptureFps(240)
        muxer.setOrientationHint(90)
        val format = video()
        val track = muxer.addTrack(format)
        assertEquals(240, format.getInteger("capture-rate"))
        muxer.start()
        muxer.writeSample(track, ByteBuffer.wrap(byteArrayOf(1, 2, 3)), MediaCodec.BufferInfo().apply { set(0, 3, 33, 0) })
        // Writing to track 5, which was never added, surfaces as MuxerException with an
        // IllegalArgumentException cause.
        assertTrue(fails<MuxerException> { muxer.writeSample(5, ByteBuffer.allocate(1), MediaCodec.BufferInfo()) }.cause is IllegalArgumentException)
        muxer.stopMuxer()
        muxer.release()
        // The orientation hint becomes one OrientationData(90) metadata entry, the sample keeps
        // its 33 us timestamp, and release closes the writer.
        assertEquals(listOf(model.OrientationData(90)), writer.metadata.entries)
        assertEquals(33L, writer.samples.single().timeUs)
        assertTrue(writer.closed)
    }

    /** TS packets; a PCR (in 90 kHz ticks) on pid 0x100 where given, none where null. */
    private fun ts(vararg pcrs: Long?): ByteArray {
        // Each packet is 188 bytes, so packet i starts at offset 188 * i.
        val out = ByteArray(188 * pcrs.size)
        pcrs.forEachIndexed { i, pcr ->
            val p = i * 188
            // Per the MPEG-TS layout, each packet starts with sync byte 0x47 and carries an
            // adaptation field only, seven bytes long.
            out[p] = 0x47; out[p + 1] = 1; out[p + 3] = 0x20; out[p + 4] = 7
            // A null entry bumps the pid to 0x101, so the seeker on 0x100 finds no PCR there.
            if (pcr == null) out[p + 2] = 1 else {
                // This flag byte marks the adaptation field as carrying a PCR.
                out[p + 5] = 0x10
                // The 33-bit PCR base is stored big-endian: shifts of 25, 17, 9 and 1 place bits
                // 32 to 1 in bytes 6 to 9.
                for (b in 0..3) out[p + 6 + b] = (pcr shr (25 - 8 * b)).toByte()
                // Bit 0 of the base goes into the top bit of byte 10.
                out[p + 10] = ((pcr and 1) shl 7).toByte()
            }
        }
        return out
    }

    /**
     * The input reports start as its position and peeks from data at that same offset. Its length
     * is always the whole array.
     */
    private fun input(data: ByteArray, start: Long) = object : ExtractorInput {
        override fun getPosition() = start
        override fun getLength() = data.size.toLong()
        override fun peekFully(target: ByteArray, offset: Int, length: Int) = System.arraycopy(data, start.toInt(), target, offset, length)
    }

    @Test
    fun pcrSeekerFindsOverAndUnderEstimates() {
        // An adjuster offset of 0 converts PCR ticks straight to microseconds, so 90_000 ticks is
        // 1_000_000 us.
        val seeker = ComponentHolder(0x100, TimestampAdjuster(0))
        // The PCR packets sit at offsets 0, 376 and 564 with times of 0 s, 1 s and 2 s. The packet
        // at 188 has none.
        val data = ts(0L, null, 90_000L, 180_000L)
        // Both 1.5 s and 1.05 s resolve to position 376, the packet holding 1 s, with the same
        // time and type values.
        assertEquals(TimestampSearchResult(-9223372036854775807L, 0, 376), seeker.searchForTimestamp(input(data, 0), 1_500_000))
        assertEquals(TimestampSearchResult(-9223372036854775807L, 0, 376), seeker.searchForTimestamp(input(data, 0), 1_050_000))
        // A target of 5 s lies beyond every PCR, so the last time, 2 s, is returned with position
        // 752, the end of the data.
        assertEquals(TimestampSearchResult(2_000_000, -2, 752), seeker.searchForTimestamp(input(data, 0), 5_000_000))
        // Reading starts at 376, so the first PCR seen is already 1 s, later than the 0.5 s
        // target. That time is returned with the start position.
        assertEquals(TimestampSearchResult(1_000_000, -1, 376), seeker.searchForTimestamp(input(data, 376), 500_000))
        // A single packet with no PCR on the tracked pid gives NOT_FOUND.
        assertEquals(TimestampSearchResult.NOT_FOUND, seeker.searchForTimestamp(input(ts(null), 0), 0))
        seeker.resetBuffer()
    }

    @Test
    fun spanLookupWalksTheCursorBothWays() {
        // The holder's owner is the SparseArray that is searched, with keys 0, 1000 and 5000.
        val spans = ComponentHolder(TimelineSource())
        val table = spans.owner as SparseArray<Any?>
        table.put(0, "a"); table.put(1000, "b"); table.put(5000, "c")
        // The lookups run as follows. 3000 finds b at 1000, then 200 moves back to a at 0. -5 lies
        // below every key yet still gives a, and 9000 moves forward past the end to c.
        assertEquals(listOf("b", "a", "a", "c"), listOf(3000, 200, -5, 9000).map { spans.valueAtOrBefore(it) })
    }

    @Test
    fun permissionOutcomesEachSendOneResult() {
        val sent = ArrayList<Any?>()
        // The factory turns each request code into a result string, so every send carries "result
        // 7".
        val request = PermissionRequest(PermissionRequest.Holder({ _, code -> results.ResultFactory.Builder { "result $code" } }, app))
        val relay = ComponentHolder({ sent.add(it) }, request, 7, true)
        // The result path and the needed path each send exactly one result.
        relay.onPermissionsResult(listOf("a"), emptyList(), emptyList())
        relay.onPermissionsNeeded(listOf("b"))
        assertEquals(listOf("result 7", "result 7"), sent)
    }

    @Test
    fun contentSensitivityIsSetOnTheFlutterView() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The content view gets id 5, the id the holder is built with, so the lookup finds it.
        activity.setContentView(View(activity).apply { id = 5 })
        val holder = ComponentHolder(activity, 5, 0, null)
        holder.setContentSensitivity(View.CONTENT_SENSITIVITY_SENSITIVE)
        assertEquals(View.CONTENT_SENSITIVITY_SENSITIVE, holder.getContentSensitivity())
        // After aux becomes 6, no view has that id, so setting the sensitivity throws
        // IllegalArgumentException.
        holder.aux = 6
        assertEquals("FlutterView with ID 6not found", fails<IllegalArgumentException> { holder.setContentSensitivity(2) }.message)
    }

    @Test
    fun configureVideoReplacesTheSpec() {
        // configureVideo applies the block and stores the resulting spec in state, so only
        // aspectRatio changes, from -1 to 1.
        val holder = ComponentHolder(null, 0, 0, VideoSpec(VideoSpec.DEFAULT_QUALITY, null, -1, "video/avc"))
        holder.configureVideo { it.aspectRatio = 1 }
        assertEquals(VideoSpec(VideoSpec.DEFAULT_QUALITY, null, 1, "video/avc"), holder.state)
    }

    @Test
    fun camera2ControllerProvidersPickTheSessionFactoryAndScope() {
        // A plain Job is the pipe's parent job, so the controller scope can be seen attaching to
        // it as its only child.
        val pipeJob = Job()
        val pipe = PipeComponent(null).apply {
            threads = Provider { Threads(Dispatchers.Default) }
            this.pipeJob = Provider { pipeJob }
            errorTracker = Provider { ErrorTracker() }
            statusMonitor = Provider { StatusMonitor() }
        }
        val modules = ModuleHolder().apply { config = GraphConfig("0", 0, emptyList()); graph = StreamGraphImpl() }
        val component = ComponentState(pipe, modules)
        // The provider reads modules.config each time get() is called. Changing the second
        // GraphConfig value from 0 to 2 switches the factory from PieSessionFactory to
        // ExtensionSessionFactory.
        assertTrue((component.sessionFactory as Provider).get() is PieSessionFactory)
        modules.config = GraphConfig("0", 2, emptyList())
        assertTrue((component.sessionFactory as Provider).get() is ExtensionSessionFactory)
        // The scope is named CXCP-Camera2Controller, and its Job is a child of pipeJob, so
        // cancelling pipeJob also cancels this scope.
        val scope = (component.scope as Provider).get() as CoroutineScope
        assertEquals("CXCP-Camera2Controller", scope.coroutineContext[CoroutineName]!!.name)
        assertEquals(listOf(scope.coroutineContext[Job]), pipeJob.children.toList())
    }

    @Test
    fun cameraGraphProvidersListListenersAndDistributeFrames() {
        val listener3A = Listener3A()
        val defaults = listOf(Listener3A())
        val graph = GraphComponent(GraphComponent.ConfigPair(GraphConfig("0", 0, defaults), null)).apply {
            this.listener3A = Provider { listener3A }
            // The frame distributor is itself built through ComponentHolder, with arguments 6 and
            // 2 on this same graph.
            frameDistributor = Provider { ComponentHolder(null, 6, 2, this).get() }
            streamGraph = Provider { StreamGraphImpl() }
            frameCaptureQueue = Provider { FrameCaptureQueue() }
            clockOffsets = Provider { ClockOffsets() }
            metadata = Provider { CameraMetadataImpl(mapOf(CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE to 1)) }
        }
        // The listener list is the graph's Listener3A, then the frame distributor, then the
        // config's default listeners.
        val listeners = ComponentHolder(null, 5, 2, graph).get() as List<*>
        assertEquals(listOf(listener3A, listeners[1]) + defaults, listeners)
        // With SENSOR_INFO_TIMESTAMP_SOURCE set to 1 in the metadata, the distributor's third
        // dependency comes out true.
        assertEquals(true, (listeners[1] as FrameDistributor).deps[2])
    }

    @Test
    fun useCaseProvidersApplyQuirksAndLabelTheirScope() {
        // Reporting ImageCaptureFailWithAutoFlashQuirk makes the 3A control receive
        // FLASH_AUTO_UNSUPPORTED as its second dependency.
        val quirks = CameraQuirks().apply { found.add(ImageCaptureFailWithAutoFlashQuirk::class.java) }
        val useCase = UseCaseComponent(CameraInfo("0")).apply {
            properties = Provider { CameraProperties() }
            this.quirks = Provider { quirks }
            threads = Provider { UseCaseThreads() }
        }
        // The ThreadConfig runs each task immediately on the calling thread.
        val camera = CameraComponent(ModuleHolder().apply { config = camerax.ThreadConfig { it.run() } }, null)
        val state3A = ComponentHolder(camera, 6, 3, useCase).get() as State3AControl
        assertEquals(Workaround.FLASH_AUTO_UNSUPPORTED, state3A.deps[1])
        // The use-case scope is named after the camera id, so camera "0" gives CXCP-UseCase-0.
        val threads = ComponentHolder(camera, 11, 3, useCase).get() as UseCaseThreads
        assertEquals("CXCP-UseCase-0", (threads.deps[0] as CoroutineScope).coroutineContext[CoroutineName]!!.name)
    }
}
