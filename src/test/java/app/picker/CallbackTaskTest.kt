/*
 * Robolectric tests for CallbackTask, a Runnable built from a target, a value, an extra and an int
 * kind. The kind selects which of many small behaviours is applied to the three objects. Each test
 * builds the objects one kind needs, runs the task synchronously and asserts on the effects left
 * in those objects or in fakes. A few tests call MainActivity methods directly instead. A new test
 * instance, and with it a fresh sent list and registrar, exists for each test under JUnit.
 */
package app.picker

import android.content.Intent
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.*
import android.util.Size
import android.webkit.*
import android.widget.FrameLayout
import androidx.camera.video.internal.compat.quirk.MediaCodecDefaultDataSpaceQuirk
import androidx.lifecycle.D_2
import app.audio3.AudioExtractConfig
import app.audiocallbacks.StreamCallback
import app.audiosource.*
import app.cameracore.*
import app.camerainfo.RangeSpec
import app.capture.*
import app.encoderconfig.DataSpace
import app.executors.SerialExecutor
import app.export.CleanupTask
import app.glprocessor.*
import app.image.*
import app.init.EmojiInitializer
import app.login.*
import app.media2.*
import app.player.*
import app.preview.PreviewBinding
import app.recorder.*
import app.referrer.ReferrerClient
import app.ui.*
import app.videoclip.ClipJob
import audio.AudioInput
import audio.AudioInputState
import camera.CameraSurfaceRequest
import codec.CodecConfig
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.collect.ImmutableList
import com.lorlelio.app.*
import com.lorlelio.app.DartSide.Answer
import events.ErrorCallback
import factory.CodecFactory
import io.flutter.plugin.common.BinaryMessenger
import java.io.*
import java.nio.ByteBuffer
import java.nio.file.Files
import java.util.concurrent.*
import java.util.concurrent.atomic.*
import kotlin.jvm.internal.Ref
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLooper
import quirks.DeviceQuirks
import session.EncoderSession
import state.SessionState as EncoderState
import webview.flutter.*

@RunWith(RobolectricTestRunner::class)
class CallbackTaskTest {
    private val context = RuntimeEnvironment.getApplication()
    // run builds the task and runs it at once on the calling thread. failure returns what a block
    // throws, or null. callback adapts ErrorCallback to append its argument to a list.
    private fun run(target: Any?, value: Any?, extra: Any?, kind: Int) = CallbackTask(target, value, extra, kind).run()
    private fun failure(block: () -> Unit) = runCatching(block).exceptionOrNull()
    private fun callback(into: MutableList<Any?>) = object : ErrorCallback {
        override fun invoke(p1: Any?): Any? = into.add(p1)
    }

    @Test
    fun aPreviewFrameReachesItsHandler() {
        val seen = ArrayList<Any>()
        val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        val info = FrameInfo()
        // Kind 0 passes the bitmap and the frame info to the binding's handler in that order.
        run(PreviewBinding(BitmapHandler { b, i -> seen.addAll(listOf(b, i)) }), bitmap, info, 0)
        assertEquals(listOf(bitmap, info), seen)
    }

    @Test
    fun aFailedExportTellsItsListenersTheResultAndTheError() {
        val record = SessionState.Record()
        val told = ArrayList<Any?>()
        val error = CallContext("encoder gone", null, 4001)
        // The relay's listener collects both arguments it is told. The identity supplies the audio
        // and video encoder names that appear in the reported record.
        val handler = SessionHandler(SessionHandler.Relay(SessionState(record, SessionState.Relay { r, e -> told.addAll(listOf(r, e)) })), SessionHandler.Identity("c2.aac", "c2.avc"))
        // Kind 1 reports a record map built from the builder's inputs, the two encoder names and
        // the error. It then reports the error itself.
        run(handler, ImmutableList.builder<Any>().add("in.mp4"), error, 1)
        assertEquals(listOf(mapOf("processedInputs" to listOf("in.mp4"), "audioEncoderName" to "c2.aac", "videoEncoderName" to "c2.avc", "exportException" to error), error), told)
    }

    @Test
    fun aSelectionIsStoredCachedAndRefreshed() {
        val client = SelectionClient(SelectionClient.Tracker())
        // Kind 2 is run twice. The last id, c, becomes the selected id. Only the entry with a
        // non-null item, 2 to item-b, is cached. The tracker ends dirty with one refresh per run.
        run(SelectionTask(SelectionTask.Holder(client)), "b", ItemEntry(2, "item-b"), 2)
        run(SelectionTask(SelectionTask.Holder(client)), "c", ItemEntry(3, null), 2)
        assertEquals(listOf("c", mapOf(2 to "item-b"), true, 2), listOf(client.selectedId, client.tracker.registry.cache.entries, client.tracker.dirty, client.tracker.refreshes))
    }

    @Test
    fun bytesAreWrittenAndAWriteFailureSwallowed() {
        val out = java.io.ByteArrayOutputStream()
        run(ByteSink(out), byteArrayOf(7), null, 3)
        // Kind 3's write failure is swallowed, since run returns normally. Only the working stream
        // holds the byte.
        run(ByteSink(object : OutputStream() { override fun write(b: Int) = throw java.io.IOException() }), byteArrayOf(7), null, 3)
        assertEquals(listOf<Byte>(7), out.toByteArray().toList())
    }

    @Test
    fun aWebLoginCompletesWithItsBundleOrItsError() {
        val handler = WebLoginHandler()
        val ok = Bundle()
        // Kind 4 completes with the bundle itself, checked by identity, when it has no error
        // entry. An error string becomes an exception with that message.
        run(handler, LoginRequest(), ok, 4)
        run(handler, LoginRequest(), Bundle().apply { putString("error", "denied") }, 4)
        assertSame(ok, handler.outcomes[0])
        assertEquals("denied", (handler.outcomes[1] as Exception).message)
    }

    @Test
    fun aNativeLoginServiceErrorIsHandledWithItsTypeAndCode() {
        val handler = NativeLoginHandler()
        // Kind 5 reports type, message and code as a string. A bundle with only an error entry
        // gives its text as the message and null for the other two.
        run(handler, LoginRequest(), Bundle().apply { putInt("error_code", 190); putString("error_type", "OAuth"); putString("error_message", "expired") }, 5)
        run(handler, LoginRequest(), Bundle().apply { putString("error", "cancelled") }, 5)
        assertEquals(listOf(listOf("OAuth", "expired", "190"), listOf(null, "cancelled", null)), handler.outcomes)
    }

    @Test
    fun aRelayGetsTheErrorOrTheList() {
        val seen = ArrayList<Any?>()
        val relay = ResultRelay(object : ResultRelay.Listener {
            override fun onError(throwable: Throwable) { seen.add(throwable) }
            override fun onResult(list: List<*>?) { seen.add(list) }
        })
        val error = IllegalStateException()
        // Kind 6 takes the throwable as its target. A non-null one goes to onError, and a null one
        // lets the list go to onResult.
        run(error, relay, listOf(1), 6)
        run(null, relay, listOf(1), 6)
        assertEquals(listOf(error, listOf(1)), seen)
    }

    @Test
    fun theFirstCameraWithTheIdIsObserved() {
        val cameras = arrayListOf(CameraInfoRecord("0"), CameraInfoRecord("1"), CameraInfoRecord("1"))
        val observer = object : D_2 {}
        // Kind 7 adds the observer only to the first camera whose id matches. The later record
        // with the same id keeps no observers.
        run(cameras, observer, "1", 7)
        assertEquals(listOf(0, 1, 0), cameras.map { it.getStateData().observers.size })
    }

    @Test
    fun aCaptureReachesItsListenerOnlyWithASessionConfig() {
        val frame = ImageFrame()
        var result: CaptureResult? = null
        // Kind 8 gives the listener a result holding both the frame and the session's config. A
        // session with no config throws NullPointerException.
        run(CaptureSession("config"), app.capture.CaptureListener { result = it }, frame, 8)
        assertEquals(listOf(frame, "config"), listOf(result!!.frame, result!!.config))
        assertTrue(failure { run(CaptureSession(null), app.capture.CaptureListener { }, frame, 8) } is NullPointerException)
    }

    private val sent = ArrayList<String>()
    // The messenger only records the channel name of each send. Tests assert on which channels, if
    // any, the registrar used.
    private val registrar = ProxyApiRegistrar(object : BinaryMessenger {
        override fun send(channel: String, message: ByteBuffer?, callback: BinaryMessenger.BinaryReply?) { sent.add(channel) }
        override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?) {}
    })

    @Test
    fun aClientCertRequestGoesToDartOnlyForAKnownClient() {
        val request = object : ClientCertRequest() {
            override fun getKeyTypes() = null
            override fun getPrincipals() = null
            override fun getHost() = "h"
            override fun getPort() = 1
            override fun proceed(k: java.security.PrivateKey?, c: Array<java.security.cert.X509Certificate>?) {}
            override fun ignore() {}
            override fun cancel() {}
        }
        // Kind 9 sends nothing here. No identifiers were registered for the client, view or
        // request.
        run(WebViewClientHost(WebViewClientHost.Api(registrar)), WebView(context), request, 9)
        assertEquals(emptyList<String>(), sent)
    }

    @Test
    fun aLoadRequestGoesToDartWithItsClientViewAndRequest() {
        val client = WebViewClientHost(WebViewClientHost.Api(registrar))
        val view = WebView(context)
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://example.org")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // Identifiers 0, 1 and 2 are registered for the client, view and request, so the registrar
        // can name each of them in the message.
        listOf(client, view, request).forEachIndexed { i, it -> registrar.instanceManager.identifiers[it] = i.toLong() }
        // Kind 10 then sends exactly one message, on the requestLoading channel.
        run(client, view, request, 10)
        assertEquals(listOf("dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading"), sent)
    }

    @Test
    fun withoutAnEmojiFontProviderTheLoadFailsAndItsExecutorStops() {
        val failures = ArrayList<Throwable?>()
        // The pool has no core threads and at most one thread.
        val pool = ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, LinkedBlockingQueue())
        // Kind 11 reports the font provider failure to the callback and shuts the pool down.
        run(EmojiInitializer(context), util.LoadCallback { failures.add(it) }, pool, 11)
        assertEquals("EmojiCompat font provider not available on this device.", failures.single()!!.message)
        assertTrue(pool.isShutdown)
    }

    @Test
    fun theRendererIsInitializedOnceForItsRange() {
        val processor = Y.e_2 { it.run() }
        val range = RangeSpec()
        // This task is built with the three-argument constructor and no kind. The first future
        // completes with null and leaves the given range readable from the processor. The second
        // fails with ExecutionException, so initialization happens only once.
        val (firstDone, againDone) = List(2) { completerAndFuture().also { CallbackTask(processor, range, it.first).run() }.second }
        assertNull(firstDone.get())
        assertSame(range, processor.a.dynamicRange)
        assertTrue(failure { againDone.get() } is ExecutionException)
    }

    @Test
    fun aReleasedRendererRunsTheReleasedBranch() {
        val ran = ArrayList<String>()
        val renderer = Z.e_2 { it.run() }.apply { released = true }
        // Kind 16 on a renderer marked released runs the first runnable. Kind 13 on a fresh
        // renderer runs the second.
        run(renderer, Runnable { ran.add("released") }, Runnable { ran.add("open") }, 16)
        run(Y.e_2 { it.run() }, Runnable { ran.add("released") }, Runnable { ran.add("open") }, 13)
        assertEquals(listOf("released", "open"), ran)
    }

    @Test
    fun anInvalidatedOutputIsSentAgain() {
        val node = SurfaceProcessorNode()
        val input = SurfaceEdge()
        val entry = mapOf("out" to "edge").entries.single()
        // Kind 14 makes the node send the input edge again together with the output entry,
        // recorded as one pair.
        run(node, input, entry, 14)
        assertEquals(listOf(input to entry), node.sent)
    }

    @Test
    fun anEndedViewTransitionCompletesItsEffect() {
        val host = FragmentHostContext()
        val effect = ViewTransitionEffect(ViewTransitionEffect.Owner(host))
        // Kind 17 completes the effect with its host. The view and the null value need no further
        // setup.
        run(FrameLayout(context), null, effect, 17)
        assertEquals(listOf(effect), host.completedEffects)
    }

    @Test
    fun aCancelledExtractionStopsItsTranscoderAndRemovesATemporaryOutput() {
        val dir = Files.createTempDirectory("x").toFile()
        val temp = File(dir, "a.mp3").apply { createNewFile() }
        val kept = File(dir, "b.mp3").apply { createNewFile() }
        val transcoder = Disposable()
        // With no output path in the config, kind 19 disposes the transcoder in the reference and
        // deletes the file. With a path given, the file is kept, and an empty reference means
        // there is nothing to dispose.
        run(AtomicReference(transcoder), AudioExtractConfig("a", "in.mp4", "mp3", null, null, 1f, null), temp, 19)
        run(AtomicReference<Any>(), AudioExtractConfig("b", "in.mp4", "mp3", null, null, 1f, kept.path), kept, 19)
        assertEquals(listOf(true, false, true), listOf(transcoder.disposed, temp.exists(), kept.exists()))
    }

    @Test
    fun aSurfaceRequestGetsANewEncoderSessionWithTheQuirkDataSpace() {
        val recorder = video.VideoRecorder().apply {
            encoderFactory = object : CodecFactory {}
            mediaSpecSource = MediaSpecInfo("video/avc", null)
            dataSpaceFixEnabled = true
        }
        val request = CameraSurfaceRequest(Size(640, 480), 1)
        // The quirk is added to the global DeviceQuirks list and always cleared in finally, so no
        // other test sees it.
        DeviceQuirks.all.add(MediaCodecDefaultDataSpaceQuirk())
        try {
            // Kind 20 creates a READY encoder session for the request's surface. Because of the
            // quirk, it sets the encoder config's data space to DEFAULT.
            run(SurfaceRequestHandler(recorder), request, Timebase.UPTIME, 20)
        } finally {
            DeviceQuirks.all.clear()
        }
        val session: EncoderSession = recorder.encoderSession
        assertEquals(listOf(request, EncoderState.READY, request.surface), listOf(session.surfaceRequest, session.state, session.surface))
        assertEquals(DataSpace.DEFAULT, (recorder.videoEncoderConfig as CodecConfig).dataSpace)
        // A request already serviced is ignored.
        run(SurfaceRequestHandler(recorder), request, Timebase.UPTIME, 20)
        assertSame(session, recorder.encoderSession)
    }

    @Test
    fun aSurfaceUpdateIsCancelledOnlyOnTheMainThread() {
        val listener = object : app.recorder.SurfaceListener {}
        val edge = SurfaceEdge().apply { callbacks.pending.add(listener); listeners.add(listener) }
        val cancelled = AtomicBoolean()
        var offMain: Throwable? = null
        // Off the main thread, kind 21 throws IllegalStateException. The thread is given its own
        // AtomicBoolean, so that failure can't touch cancelled, and join makes offMain visible
        // here.
        Thread { offMain = failure { run(AtomicBoolean(), edge, listener, 21) } }.apply { start(); join() }
        // On the test's main thread, kind 21 sets the flag and removes the listener from both the
        // pending callbacks and the listeners.
        run(cancelled, edge, listener, 21)
        assertTrue(offMain is IllegalStateException)
        assertEquals(listOf(true, 0, 0), listOf(cancelled.get(), edge.callbacks.pending.size, edge.listeners.size))
    }

    @Test
    fun aFailedRenderCleansUpThenFailsItsJob() {
        val plugin = MediaProcessor()
        val dart = Recorder()
        plugin.renderJobs["r"] = ClipJob(dart)
        val reversed = File.createTempFile("reversed_", ".mp4")
        fun ref(list: List<String>) = Ref.ObjectRef<Any>().apply { element = list }
        // Kind 22 hands the cleanup refs, which name the temporary reversed file, the dispatcher
        // for job r and the error to the task.
        run(CleanupTask(ref(emptyList()), ref(listOf(reversed.path)), ref(emptyList()), 0), CallbackDispatcher(plugin, "r", 11), IllegalStateException("no codec"), 22)
        // Idling the main looper runs whatever the task posted to it before the assertions: the
        // file deletion and the RENDER_ERROR answer carrying the message.
        ShadowLooper.idleMainLooper()
        assertFalse(reversed.exists())
        assertEquals(listOf(Answer.Error("RENDER_ERROR", "no codec", null)), dart.answers)
    }

    @Test
    fun theLaunchShareReachesItsCallbackOnTheUiThread() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val shares = ArrayList<Any?>()
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hi")
        // Kind 23 turns a text send intent into a map with type, text, a null subject and no
        // files. An intent with no share data gives null.
        run(activity, share, callback(shares), 23)
        run(activity, Intent(Intent.ACTION_MAIN), callback(shares), 23)
        assertEquals(listOf(mapOf("type" to "text/plain", "text" to "hi", "subject" to null, "files" to emptyList<String>()), null), shares)
    }

    @Test
    fun dynamicShortcutsAreSetThenDartIsAnswered() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dart = Recorder()
        val config = mapOf("shortcuts" to listOf(mapOf("id" to "s1", "action" to "camera", "title" to "Camera")))
        // Kind 24 runs on a worker thread. Idling the main looper afterwards lets the shortcut
        // update and the null success answer complete.
        Thread { run(activity, config, dart, 24) }.apply { start(); join() }
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("s1"), activity.getSystemService(ShortcutManager::class.java)!!.dynamicShortcuts.map { it.id })
        assertEquals(listOf(Answer.Success(null)), dart.answers)
    }

    @Test
    fun attributionIsAnsweredOnceWithTheCampaignAndTheReferrer() {
        val dart = Recorder()
        val handler = Handler(Looper.getMainLooper())
        val executor = Executors.newSingleThreadExecutor()
        val timeout = Ref.ObjectRef<Runnable>().apply { element = Runnable { dart.success("timeout") } }
        // The timeout is posted for 2.5 s and idling runs for 3 s, so a timeout that was still
        // pending would add a second answer.
        handler.postDelayed(timeout.element, 2500)
        val done = AtomicBoolean()
        // Both calls share the done flag. Only the first, which carries a referrer, is answered,
        // with the app-link value and the referrer, and the executor ends shut down.
        MainActivity.finishReferrer(done, timeout, handler, executor, dart, "spring", ReferrerClient(context), "utm_source=store")
        MainActivity.finishReferrer(done, timeout, handler, executor, dart, "spring", ReferrerClient(context), null)
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals(listOf(Answer.Success(mapOf("appLink" to "spring", "installReferrer" to "utm_source=store"))), dart.answers)
        assertTrue(executor.isShutdown)
    }

    @Test
    fun aPinnedShortcutIsRequestedThenCompletedWithTrue() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val done = ArrayList<Any?>()
        // The pinned list shows the shortcut id, and the callback receives true once.
        activity.pinShortcut(activity.shortcut("p1", "post", "42", "Post", null), callback(done))
        assertEquals(listOf("p1"), activity.getSystemService(ShortcutManager::class.java)!!.pinnedShortcuts.map { it.id })
        assertEquals(listOf<Any?>(true), done)
    }

    @Test
    fun anIntentsTaskCompletesEvenWhenItsWorkFails() {
        val tcs = TaskCompletionSource<Void?>()
        // Kind 27's work throws, and the exception leaves run. The completion source is still
        // completed.
        val error = failure { run(app.messaging.IntentProcessor { throw IllegalStateException() }, Intent(), tcs, 27) }
        assertTrue(error is IllegalStateException && tcs.task.isComplete)
    }

    @Test
    fun anAudioSourceTakesItsCallbackOnlyBeforeItStarts() {
        val capture = AudioInput { it.run() }
        val executor = Executors.newSingleThreadExecutor()
        val callback = com.google.android.gms.internal.firebase_auth_api.f(null, null)
        // Kind 28 is allowed while the input hasn't started. Once the state is STARTED it fails
        // with AssertionError, and the executor and callback from the first run remain.
        run(capture, executor, callback, 28)
        capture.setState(AudioInputState.STARTED)
        assertTrue(failure { run(capture, executor, callback, 28) } is AssertionError)
        assertEquals(listOf(executor, callback), listOf(capture.callbackExecutor, capture.callback))
    }

    @Test
    fun anAudioStreamTakesItsCallbackOnlyWhileStopped() {
        val stream = AudioStreamWrapper.Stream(null)
        val callback = object : StreamCallback {}
        val executor = SerialExecutor(Executors.newSingleThreadExecutor())
        // Kind 29 stores the callback and executor on the stream, and gives it a recording
        // callback that points back at the same stream.
        run(AudioStreamWrapper(stream), callback, executor, 29)
        assertEquals(listOf(callback, executor, stream), listOf(stream.callback, stream.callbackExecutor, stream.recordingCallback!!.stream))
        stream.started.set(true)
        // Once the started flag is set, the call throws IllegalStateException.
        assertTrue(failure { run(AudioStreamWrapper(stream), callback, executor, -1) } is IllegalStateException)
    }
}
