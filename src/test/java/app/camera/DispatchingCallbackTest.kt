/*
 * Tests the many branches of DispatchingCallback. Its constructors take a target and its
 * arguments, often with a leading int that picks the behaviour, and each of its methods forwards
 * to one of them. Each test builds the target objects, calls the one method that branch serves and
 * checks a visible effect: a returned value or future, a listener call, a database row or a Task
 * result. Shared state includes the seen list, the lazily built event store and static fields of
 * other classes, which some tests reset first.
 */
package app.camera

import app.picker.Disposable
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.DatabaseUtils
import android.media.MediaCodecInfo
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.View
import app.auth.errors.AuthFailure
import app.camerainfo.RangeSpec
import camera.CameraSurfaceRequest
import b5.d_2.DEFAULT
import b5.d_2.HIGHEST
import b5.d_2.VERY_LOW
import com.google.android.gms.internal.firebase_auth_api.Q8_2
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.common.util.concurrent.MoreExecutors
import java.io.IOException
import java.security.GeneralSecurityException
import java.util.concurrent.Executor
import java.util.concurrent.ExecutionException
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicReference
import javax.crypto.Mac
import loading.LoadData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowTrace
import u0.h_2
import u0.k_2
import W5.r7_2

@RunWith(RobolectricTestRunner::class)
class DispatchingCallbackTest {
    private val app = RuntimeEnvironment.getApplication()
    private val direct = Executor { it.run() }
    private val seen = mutableListOf<Any?>()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * This polls every 5 ms until the task completes, for tasks that finish on other threads.
     */
    private fun <T> waitFor(task: Task<T>): Task<T> = task.also { while (!it.isComplete) Thread.sleep(5) }

    @Test
    fun componentIsCreatedInsideItsTraceSectionEvenWhenItThrows() {
        val factory = object : O6.e_2 { override fun create(container: O6.c_2) = ShadowTrace.getCurrentSections().toList() }
        // The factory returns the open trace sections, which proves it ran inside a section named
        // after the component.
        assertEquals(listOf("auth"), DispatchingCallback(27, "auth", O6.b_2(factory)).create(C1.k_2()))
        val failing = object : O6.e_2 { override fun create(container: O6.c_2) = throw IllegalStateException() }
        assertThrows(IllegalStateException::class.java) { DispatchingCallback(27, "db", O6.b_2(failing)).create(C1.k_2()) }
        // Even after the exception, no section is left open.
        assertTrue(ShadowTrace.getCurrentSections().isEmpty())
    }

    @Test
    fun libraryVersionsComeFromTheContext() {
        val container = C1.k_2(mapOf(Context::class.java to app))
        fun version(kind: Int) = (DispatchingCallback(24, "lib", H8.p0_2(kind)).create(container) as j7.a_2).version
        assertEquals(app.applicationInfo.targetSdkVersion.toString(), version(6))
        // Without the watch feature the value is empty, and adding the feature gives watch.
        assertEquals("", version(8))
        shadowOf(app.packageManager).setSystemFeature("android.hardware.type.watch", true)
        assertEquals("watch", version(8))
        // The installer name has its space and slash turned into underscores, so "store app/x"
        // becomes store_app_x.
        app.packageManager.setInstallerPackageName(app.packageName, "store app/x")
        assertEquals("store_app_x", version(9))
    }

    @Test
    fun onlyEncodersWithAnHdrProfileForTheTransferScoreZero() {
        val hevc = MediaFormat.MIMETYPE_VIDEO_HEVC
        val main10 = CodecProfileLevel().apply { profile = CodecProfileLevel.HEVCProfileMain10; level = CodecProfileLevel.HEVCMainTierLevel41 }
        val capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(MediaFormat.createVideoFormat(hevc, 1920, 1080)).setIsEncoder(true).setProfileLevels(arrayOf(main10))
            .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)).build()
        val encoder = MediaCodecInfoBuilder.newBuilder().setName("hevc.encoder").setIsEncoder(true).setCapabilities(capabilities).build()
        // The encoder lists the HEVC Main10 profile. The transfer built from 7 scores 0, while the
        // one built from 6 scores Int.MAX_VALUE.
        assertEquals(0, DispatchingCallback(0, hevc, j1.g_2(7)).a(encoder))
        assertEquals(Int.MAX_VALUE, DispatchingCallback(0, hevc, j1.g_2(6)).a(encoder))
    }

    @Test
    fun loadDataReachesTheListenerWithItsWindowAndPeriod() {
        val data = LoadData(1, 2)
        // The listener receives window index 2, the period id and the same load data object.
        DispatchingCallback(0, J1.O_2(2, "period"), data).accept(object : J1.P {
            override fun G(windowIndex: Int, mediaPeriodId: Any?, mediaLoadData: LoadData) { seen.add(listOf(windowIndex, mediaPeriodId, mediaLoadData)) }
        })
        assertEquals(listOf(listOf(2, "period", data)), seen)
    }

    @Test
    fun takePictureSnapshotsWithTheUseCaseOptionsOrFailsWhenNotReady() {
        val processor = Y.e_2(direct)
        val node = c0.d_2().apply { v = c0.d_2.Pipeline(processor) }
        val useCase = O.X_2(camerax.OptionsBundle().apply { x(O.X_2.g, O.Z_2.ALWAYS_OVERRIDE, 80) })
        // The call queues one snapshot with the use case's JPEG quality 80 and rotation 0. The
        // future completes only when that snapshot's completer does.
        val future = DispatchingCallback(0, O.b_2(U.h_2(node)), arrayListOf(useCase)).apply(null)
        val snapshot = processor.pendingSnapshots.single()
        assertEquals(listOf(80, 0), listOf(snapshot.jpegQuality, snapshot.rotationDegrees))
        snapshot.completer.a(null)
        assertTrue(future.isDone)
        // With no pipeline, the same call fails with a not-ready message.
        node.v = null
        val failed = DispatchingCallback(0, O.b_2(U.h_2(node)), arrayListOf(useCase)).apply(null)
        assertEquals("Failed to take picture: pipeline is not ready.", assertThrows(ExecutionException::class.java) { failed.get() }.cause!!.message)
    }

    @Test
    fun cameraXInitRunsOnItsExecutorAndCompletes() {
        val cameraX = I.A_2(direct)
        val future = k_2()
        // The call is expected to return the task's debug tag. Init must already have run on the
        // direct executor, so the future is done, and the context must be kept.
        assertEquals("CameraX initInternal", DispatchingCallback(6, cameraX, app).b(h_2(future)))
        assertTrue(future.isDone)
        assertSame(app, cameraX.c)
    }

    @Test
    fun surfaceRecreationKeepsTheCompleter() {
        val request = CameraSurfaceRequest(Size(640, 480), 1, RangeSpec(false, 8))
        val surface = AtomicReference<Any?>()
        val completer = h_2(k_2())
        // The expected tag embeds the request's hashCode, and the completer passed in ends up in
        // the AtomicReference.
        assertEquals("SurfaceRequest-surface-recreation(${request.hashCode()})", DispatchingCallback(8, request, surface).b(completer))
        assertSame(completer, surface.get())
    }

    @Test
    fun glRendererIsInitialisedOnceForTheDynamicRange() {
        val range = RangeSpec(true, 10)
        val processor = Y.e_2(direct)
        // The first init on a processor completes and leaves the range in it. A second init on the
        // same dual processor fails its future with IllegalStateException.
        assertTrue(r7_2.a(DispatchingCallback(processor, range)).isDone)
        assertSame(range, processor.a.dynamicRange)
        val dual = Z.e_2(direct)
        r7_2.a(DispatchingCallback(dual, range)).get()
        val again = r7_2.a(DispatchingCallback(dual, range))
        assertTrue(assertThrows(ExecutionException::class.java) { again.get() }.cause is IllegalStateException)
    }

    private fun login(requested: Set<String>?, vararg extras: Pair<String, Any>): L4.o_2 {
        val handler = L4.o_2(L4.o_2.Client(L4.o_2.Listener(L4.o_2.Fragment(View(app)))))
        val client = D4.K_2().apply { c = "listener" }
        handler.c = client
        val bundle = Bundle()
        // String values go in as strings, and every other value must be a list of strings.
        for ((key, value) in extras) if (value is String) bundle.putString(key, value) else bundle.putStringArrayList(key, ArrayList(value as List<String>))
        DispatchingCallback(0, handler, L4.s_2(requested)).c(bundle)
        // The client's field is expected to be cleared once the bundle is handled.
        assertEquals(null, client.c)
        return handler
    }

    @Test
    fun tokenLoginCompletesOnlyWithEveryPermissionAndAUserId() {
        val permissions = "com.facebook.platform.extra.PERMISSIONS" to listOf("email")
        // Every requested permission is granted and a user id is present, so the result carries u1
        // and the progress view is hidden.
        val done = login(setOf("email"), permissions, "com.facebook.platform.extra.USER_ID" to "u1")
        assertEquals("u1", done.d().result!!.getString("com.facebook.platform.extra.USER_ID"))
        assertEquals(View.GONE, done.d().e!!.a.s0.visibility)
        // user_likes is requested but not granted. It is logged as a new permission, and this
        // handler is skipped.
        val missing = login(setOf("email", "user_likes"), permissions)
        assertEquals(mapOf("new_permissions" to "user_likes"), missing.loggingExtras)
        assertEquals(1, missing.d().handlersSkipped)
        // Every permission is granted, but there is no user id and no token, so the handler is
        // still skipped.
        assertEquals(1, login(setOf("openid"), "com.facebook.platform.extra.PERMISSIONS" to listOf("openid")).d().handlersSkipped)
    }

    @Test
    fun tokenLoginWithoutAUserIdAsksTheGraphForIt() {
        // The pending graph requests are static, so they are emptied before the single one is
        // checked.
        D4.S_2.pending.clear()
        val handler = login(null, "com.facebook.platform.extra.ACCESS_TOKEN" to "token")
        assertEquals(View.VISIBLE, handler.d().e!!.a.s0.visibility)
        // A token with no user id leaves the progress view showing and queues one graph request
        // with that token. Answering it with id u2 completes the login.
        val (callback, token) = D4.S_2.pending.single()
        assertEquals("token", token)
        callback.a(org.json.JSONObject("{\"id\":\"u2\"}"))
        assertEquals("u2", handler.d().result!!.getString("com.facebook.platform.extra.USER_ID"))
    }

    private val clip = j1.D_2("clip", j1.x_2(S4.d_2()), null, j1.z_2(j1.y_2()), j1.G_2.B, j1.B_2.a)

    private fun item(positionMs: Long) = B2.h_2(clip, "effects", positionMs)

    @Test
    fun frameRequestPreparesOnceThenOnlySeeks() {
        val controller = B2.p_2(Handler(Looper.getMainLooper()))
        // The work is posted to the main-looper handler, so the future completes only after idle.
        val first = DispatchingCallback(0, controller, item(1500L)).call()
        idle()
        assertEquals(1500L, first.get())
        val player = controller.f!!
        // The same item and effects seek without preparing again; an unset position keeps the last one.
        val second = DispatchingCallback(0, controller, item(-9223372036854775807L)).call()
        idle()
        assertEquals(1500L, second.get())
        assertEquals(1, player.prepareCount)
        assertEquals(1500L, player.positionMs)
    }

    @Test
    fun observersAreAddedToTheTarget() {
        val target = object : O.q0_2 { override fun d(observer: O.r0_2) { seen += observer } }
        val first = object : I.C0_2 {}
        val second = object : G6.l_2 {}
        // The observer added is the one given to the constructor, not the call's argument: the
        // second call passes first, yet second is added.
        DispatchingCallback(7, first, target).d(first)
        DispatchingCallback(0, second, target).d(first)
        assertEquals(listOf(first, second), seen)
    }

    @Test
    fun rendererTakesYuvOnlyForHdrWithACameraTransform() {
        val processor = Y.e_2(direct)
        val hdr = CameraSurfaceRequest(Size(640, 480), 1, RangeSpec(true, 10))
        // Before the renderer is initialised for the range, this throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { DispatchingCallback(0, processor, hdr).e(I.l_2(0, true)) }
        processor.a.init(hdr.dynamicRange)
        // With the camera transform flag true, an HDR request switches the program to YUV, and
        // false goes back to DEFAULT.
        DispatchingCallback(0, processor, hdr).e(I.l_2(0, true))
        assertEquals(a0.g_2.YUV, processor.a.programFormat)
        DispatchingCallback(0, processor, hdr).e(I.l_2(0, false))
        assertEquals(a0.g_2.DEFAULT, processor.a.programFormat)
    }

    /**
     * The store is built lazily, so only tests that touch the database create it.
     */
    private val store by lazy { l5.i_2(app, l5.i_2.Config(3)) }

    /**
     * This inserts one transport context with backend cct and the given priority's ordinal, then
     * one event per name under it. It returns the event row ids.
     */
    private fun insert(priority: b5.d_2, vararg names: String): List<Long> {
        val db = store.b()
        val context = db.insert("transport_contexts", null, ContentValues().apply { put("backend_name", "cct"); put("priority", priority.ordinal) })
        return names.map { db.insert("events", null, ContentValues().apply { put("context_id", context); put("transport_name", it) }) }
    }

    private fun count(sql: String) = DatabaseUtils.longForQuery(store.b(), sql, null)

    @Test
    fun givenIdsAreDeletedAndNoIdsDeleteNothing() {
        val ids = insert(DEFAULT, "a", "b", "c")
        // The first call removes a and b. The empty list must delete nothing, which leaves c.
        DispatchingCallback(25, k5.j(store, null), ids.take(2)).f()
        DispatchingCallback(25, k5.j(store, null), emptyList<Long>()).f()
        assertEquals(1L, count("SELECT COUNT(*) FROM events"))
    }

    @Test
    fun droppedEventCountsAddUpPerLogSource() {
        val uploader = k5.j(null, store)
        DispatchingCallback(0, uploader, hashMapOf("x" to 3, "y" to 1)).f()
        DispatchingCallback(0, uploader, hashMapOf("x" to 2)).f()
        // Counts for the same log source add up: 3 then 2 gives 5.
        assertEquals(5L, count("SELECT events_dropped_count FROM log_event_dropped WHERE log_source = 'x' AND reason = 5"))
    }

    @Test
    fun batchTakesItsOwnPriorityFirstFillsUpInOrderAndKeepsMetadata() {
        insert(HIGHEST, "h1")
        val own = insert(DEFAULT, "d1", "d2")
        insert(VERY_LOW, "v1", "v2")
        // Two metadata rows go on d2, and they must stay attached to that event in the batch.
        for (name in listOf("k1", "k2")) store.b().insert("event_metadata", null, ContentValues().apply { put("event_id", own[1]); put("name", name); put("value", "$name!") })
        @Suppress("UNCHECKED_CAST")
        val events = DispatchingCallback(0, store, e5.i_2("cct", null, DEFAULT)).apply_2(store.b()) as List<l5.b_2>
        // The DEFAULT events come first in insertion order, followed by v1. The HIGHEST event h1
        // and v2 are left out.
        assertEquals(listOf("d1", "d2", "v1"), events.map { it.c.transportName })
        assertEquals(mapOf("k1" to "k1!", "k2" to "k2!"), events[1].c.metadata)
        // The batch keeps the stored row ids of the own-priority events.
        assertEquals(own, events.take(2).map { it.a })
    }

    @Test
    fun dataSourceAndMacAreMadeFromTheirParts() {
        val base = object : m1.b_2 {}
        val listener = object : Q8_2 {}
        val source = DispatchingCallback(0, base, listener).g() as N8.g_2
        assertEquals(listOf(base, listener), listOf(source.a, source.b))
        // A 16-byte key with HmacSHA256 yields a Mac for that algorithm. An unknown algorithm name
        // surfaces as GeneralSecurityException.
        assertEquals("HmacSHA256", (DispatchingCallback(0, A6.F_2(), A6.G_2("HmacSHA256")).h(r6.g_2(ByteArray(16))) as Mac).algorithm)
        assertThrows(GeneralSecurityException::class.java) { DispatchingCallback(0, A6.F_2(), A6.G_2("NoSuchMac")).h(r6.g_2(ByteArray(16))) }
    }

    @Test
    fun frameProcessorRequestClearsTheFlagAndPassesTheCallback() {
        val owner = H8.n_2().apply { a = true }
        val callback = object : H8.l_2 {}
        DispatchingCallback(0, owner, H8.y0_2 { seen += it }).createFrameProcessor(callback)
        // The owner's flag is cleared, and the given callback is handed to the functional target.
        assertFalse(owner.a)
        assertEquals(listOf(callback), seen)
    }

    @Test
    fun exportFinishedReachesTheListenerWithTheComposition() {
        val result = D2.b0_2()
        val composition = D2.o_2(emptyList(), 0)
        // The listener receives the composition held by the object set on the target, together
        // with the result passed to the constructor.
        DispatchingCallback(0, j7.c_2(0).apply { b = Disposable().apply { s = composition } }, result).invoke(object : D2.B0_2 {
            override fun a(composition: D2.o_2, exportResult: D2.b0_2) { seen.add(listOf(composition, exportResult)) }
        })
        assertEquals(listOf(listOf(composition, result)), seen)
    }

    @Test
    fun settingsTaskIsScheduledOnceAndAFailureIsShielded() {
        val queued = mutableListOf<Runnable>()
        // The executor queues tasks instead of running them, so scheduled tasks can be counted.
        // The static flag is reset so this test starts from a known state.
        k4.v_2.executor = Executor { queued += it }
        o4.d_2.h = false
        DispatchingCallback(0, D4.z_2(false), "app").j()
        repeat(2) { DispatchingCallback(0, D4.z_2(true), "app").j() }
        // Three calls leave exactly one queued task, and running it sends app.
        queued.single().run()
        assertTrue("app" in l4.w_2.sent)
        o4.d_2.h = false
        // A rejecting executor must not make the call throw.
        k4.v_2.executor = Executor { throw RejectedExecutionException() }
        DispatchingCallback(0, D4.z_2(true), "app").j()
        assertTrue(I4.a_2.b(o4.d_2.a))
    }

    @Test
    fun messagingFinishesTheIntentWhateverTheOutcome() {
        val service = h7.g_2().apply { runningTasks = 1 }
        // A failed task still stops the service once its one running task is done.
        DispatchingCallback(19, service, Intent()).onComplete(Tasks.forException(Exception()))
        assertTrue(service.stopped)
    }

    @Test
    fun authTaskAnswersTheUserOrTheErrorCode() {
        val result = object : io.flutter.plugins.firebase.auth.s_2 {
            override fun e(result: Any?) { seen += result }
            override fun c(error: Any?) { seen += (error as W5.C5_2).code }
        }
        // Success answers a map of uid and email, and a failure answers just the error's code.
        DispatchingCallback(0, result, N6.e_2("u1", "a@b.c")).onComplete(Tasks.forResult(null))
        DispatchingCallback(0, result, N6.e_2("u1", "a@b.c")).onComplete(Tasks.forException(AuthFailure("user-disabled", "off")))
        assertEquals(listOf(mapOf("uid" to "u1", "email" to "a@b.c"), "user-disabled"), seen)
    }

    @Test
    fun installationIdAndTokenGoToTheTokenServer() {
        // The request fields come from the app id 1:1234:android:ab, whose second colon-separated
        // field, 1234, becomes the sender id.
        val rpc = B2.a_2(R5.d_2 { seen += it; "answer" }, I6.h_2(I6.h_2.Options("1:1234:android:ab", "proj", null)), b7.d_2("auth"))
        val executor = MoreExecutors.newDirectExecutorService()
        val task = waitFor(DispatchingCallback(20, rpc, executor).then(Tasks.forResult("fid")) as Task<*>)
        assertEquals("answer", task.result)
        val request = seen.single() as w5.b_2
        assertEquals(listOf("1234", "proj", "1:1234:android:ab", "fid", "auth"), listOf(request.senderId, request.projectId, request.appId, request.installationId, request.token))
        // A failed installation-id task fails the result with the same message.
        val failed = DispatchingCallback(20, rpc, executor).then(Tasks.forException(IOException("offline"))) as Task<*>
        assertEquals("offline", waitFor(failed).exception!!.message)
    }

    @Test
    fun finishedTopicRequestLeavesTheMapAndPassesThrough() {
        val requests = h7.h_2().apply { b.put("sub", "pending") }
        val task = Tasks.forResult<Any?>("token")
        // The request for sub is removed from the map, and the task passes through unchanged.
        assertSame(task, DispatchingCallback(0, requests, "sub").then(task))
        assertTrue(requests.b.isEmpty)
    }
}
