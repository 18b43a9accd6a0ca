/*
 * Robolectric tests for MultiCallback, a wrapper whose integer argument picks which callback role
 * it plays for the wrapped object. The tests cover pigeon replies becoming Result failures or log
 * lines, camera runtime shutdown, fetch futures, image handlers, Task outcomes, credentials and
 * activity results. In most tests a fresh MultiCallback is built per call around the same target,
 * so state lives only in the target and in the lists the test collects. The shutdown test depends
 * on order: the release future is settled only after the second shutdown request.
 */
package app.dispatch

import android.app.Activity
import android.view.OrientationEventListener
import androidx.concurrent.futures.CallbackToFutureAdapter
import app.callback.RecordCallbacks
import app.record.AudioEncoder
import app.record.RecordConfig
import app.result.ActivityResult
import camera.CameraRuntime
import camera.CountingImageHandler
import camera.RotationProvider
import cameracore.CameraRegistry
import cameracore.ImageSource
import capture.ClipSource
import com.google.android.gms.tasks.Tasks
import com.google.common.util.concurrent.SettableFuture
import com.lorlelio.app.DartSide
import com.lorlelio.app.MainActivity
import com.lorlelio.app.completerAndFuture
import io.flutter.plugins.camerax.CameraAndroidCameraxPlugin
import io.flutter.plugin.common.BasicMessageChannel
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import pipeline.RequestError
import pipeline.RequestInfo
import taskbridge.TaskResultHandler
import webview.flutter.WebViewError
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MultiCallbackTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun removesAStrongReferenceOrRepliesTheFailure() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val registrar = (activity.flutterEngine!!.plugins.get(CameraAndroidCameraxPlugin::class.java) as CameraAndroidCameraxPlugin).registrar
        (registrar.instanceManager as InstanceManager).strongInstances[3L] = "camera"
        val channel = "dev.flutter.pigeon.camera_android_camerax.PigeonInternalInstanceManager.removeStrongReference"
        assertEquals(listOf(null), DartSide(activity).message(channel, listOf(3L)))
        assertTrue((registrar.instanceManager as InstanceManager).strongInstances.isEmpty())
        // A RecordingSession is passed where an instance manager is expected, so handling the
        // message fails with a ClassCastException.
        val recorder = RecordingSession(RecordConfig(AudioEncoder.Wav, "x"), object : RecordCallbacks {
            override val stateListener = RecordCallbacks.StateListener {}
            override fun onError(ex: Exception) {}
            override fun onStopped() {}
        })
        var error: List<*>? = null
        MultiCallback(InstanceManagerChannel(recorder), 0).onMessage(listOf(3L), BasicMessageChannel.Reply { error = it as List<*> })
        assertEquals("ClassCastException", error!![0])
        // The third error field has the form "Cause: <cause>, Stacktrace: <trace>". The cause here
        // is null because the exception is thrown directly.
        assertTrue((error!![2] as String).startsWith("Cause: null, Stacktrace: java.lang.ClassCastException"))
    }

    /**
     * Each reply goes to a new MultiCallback of the given kind around one shared callback, and the
     * collected results come back in arrival order.
     */
    private fun outcomes(kind: Int, vararg replies: Any?): List<Result<Any?>> {
        val got = ArrayList<Result<Any?>>()
        val callback: (Result<Any?>) -> Unit = { got.add(it) }
        replies.forEach { MultiCallback(NewInstanceCall(callback), kind).reply(it) }
        return got
    }

    @Test
    fun cameraNewInstanceRepliesFailTheCallback() {
        val got = outcomes(1, listOf(null), listOf("code", "message", "details"), null)
        // Only two of the three replies reach the callback: the [null] success adds nothing, the
        // error list becomes a PigeonError, and the null reply becomes a channel error.
        assertEquals(2, got.size)
        val error = got[0].exceptionOrNull() as PigeonError
        assertEquals(listOf("code", "message", "details"), listOf(error.code, error.errorMessage, error.details))
        val channel = got[1].exceptionOrNull() as PigeonError
        assertEquals("channel-error", channel.code)
        assertEquals("Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.VideoCapture.pigeon_newInstance'.", channel.errorMessage)
        // Role 7 also turns a three-element error list into exactly one failure.
        assertEquals(1, outcomes(7, listOf("c", "m", null)).size)
    }

    @Test
    fun failedDartRemovalIsLogged() {
        MultiCallback(RemoveReferenceRequest(9), 27).reply(listOf("code", "message", null))
        MultiCallback(RemoveReferenceRequest(9), 27).reply(null)
        MultiCallback(RemoveReferenceRequest(9), 27).reply(listOf(null))
        val logs = ShadowLog.getLogsForTag("PigeonProxyApiRegistrar").map { it.msg }
        // Both the error list and the null reply log the same line. The [null] success logs
        // nothing.
        assertEquals(List(2) { "Failed to remove Dart strong reference with identifier: 9" }, logs)
    }

    @Test
    fun webViewNewInstanceRepliesFailTheCallback() {
        // Role 28 raises WebViewError from an error list. Role 29 treats the non-list reply "lost"
        // as a broken channel on the Certificate pigeon_newInstance channel.
        val got = outcomes(28, listOf("code", "message", null)) + outcomes(29, "lost")
        assertEquals("code", (got[0].exceptionOrNull() as WebViewError).code)
        assertEquals("Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.Certificate.pigeon_newInstance'.",
            got[1].exceptionOrNull()!!.message)
    }

    @Test
    fun shutdownReleasesTheCamerasThenCompletes() {
        var managerDown = false
        val release = SettableFuture.create<Any?>()
        // Camera "0" releases by returning a future that stays unsettled, so shutdown cannot
        // finish until the test completes it.
        val registry = CameraRegistry().apply { cameras["0"] = CameraRegistry.Camera { release } }
        val orientation = object : OrientationEventListener(context) { override fun onOrientationChanged(o: Int) {} }
        val provider = CameraRuntime.LazyProvider { RotationProvider(orientation).apply { rotation = 90; listeners["l"] = "e" } }
        // The provider is built before shutdown, so the later rotation and listener checks see
        // state that shutdown reset, not a fresh provider.
        provider.getValue()
        // The executor runs each task at once on the calling thread, so all shutdown steps up to
        // waiting on release finish inside getFuture.
        val runtime = CameraRuntime({ managerDown = true }, provider, registry) { it.run() }
        val shutdown = CallbackToFutureAdapter.getFuture(MultiCallback(runtime, 10))
        assertTrue(managerDown)
        // Shutdown sets the rotation to -1 and clears the listeners.
        assertEquals(-1, provider.getValue().rotation)
        assertTrue(provider.getValue().listeners.isEmpty())
        // The camera moves from cameras to releasingCameras while its release is pending.
        assertTrue(registry.cameras.isEmpty() && registry.releasingCameras.size == 1)
        assertFalse(shutdown.isDone)
        val deinit = registry.deinitFuture
        val again = CallbackToFutureAdapter.getFuture(MultiCallback(runtime, 10))
        // A second shutdown during release reuses the same deinit future instead of starting a new
        // one.
        assertSame(deinit, registry.deinitFuture)
        release.set(null)
        // Settling the release completes both shutdowns, empties releasingCameras and clears the
        // deinit completer.
        assertTrue(shutdown.isDone && again.isDone && registry.releasingCameras.isEmpty())
        assertNull(registry.deinitCompleter)
    }

    @Test
    fun fetchRunsOnTheIoExecutor() {
        val (completer, future) = completerAndFuture()
        val request = object : fetch.FetchRequest { override fun call() = 42; override fun toString() = "req" }
        // attachCompleter returns a tag made from the request's toString and "fetch@" with a
        // number, and runs the request on the IO executor.
        assertTrue((MultiCallback(request, 3).attachCompleter(completer) as String).matches(Regex("req \\[fetch@\\d+]")))
        assertEquals(42, future.get(5, TimeUnit.SECONDS))
    }

    @Test
    fun countingHandlerCountsThenHandles() {
        val counts = ArrayList<Int>()
        lateinit var counting: CountingImageHandler
        // lateinit is needed because the handler's lambda reads its own imageCount. The values 1
        // and 2 show the count is raised before the handler runs.
        counting = CountingImageHandler { counts.add(counting.imageCount) }
        MultiCallback(counting, 11).onImageAvailable { null }
        MultiCallback(counting, 11).onImageAvailable { null }
        assertEquals(listOf(1, 2), counts)
    }

    @Test
    fun captureNodeProcessesTheLatestImageOrFailsTheRequest() {
        val images = ArrayList<Any>()
        val failures = ArrayList<RequestError>()
        val node = ClipSource({ images.add(it) }, { failures.add(it) })
        // With no current request, a null image is dropped and records no failure.
        MultiCallback(node, 0).onImageAvailable { null }
        node.currentRequest = RequestInfo(4)
        MultiCallback(node, 0).onImageAvailable { "image" }
        MultiCallback(node, 0).onImageAvailable { null }
        val closed = IllegalStateException("closed")
        // An exception thrown while taking the image fails the current request instead of
        // propagating.
        MultiCallback(node, 0).onImageAvailable(ImageSource { throw closed })
        assertEquals(listOf<Any>("image"), images)
        assertEquals(listOf(4, 4), failures.map { it.requestId })
        // Both a missing image and a thrown exception fail request 4 with capture error 2, and the
        // thrown exception is kept as the cause.
        assertEquals(listOf(2, 2), failures.map { it.failure.imageCaptureError })
        assertSame(closed, failures[1].failure.cause)
    }

    @Test
    fun taskOutcomesReachTheHandler() {
        val calls = ArrayList<Any?>()
        val handler = object : TaskResultHandler {
            override fun onDone() { calls.add("done") }
            override fun onFailure(exception: Exception?) { calls.add(exception) }
            override fun onResult(result: Any?) { calls.add(result) }
        }
        val failure = RuntimeException("x")
        MultiCallback(handler, 12).onComplete(Tasks.forResult<Any?>(1))
        MultiCallback(handler, 13).onComplete(Tasks.forResult<Any?>(2))
        MultiCallback(handler, 13).onComplete(Tasks.forException<Any?>(failure))
        // Role 12 calls only onDone and ignores the result. Role 13 forwards either the result or
        // the exception.
        assertEquals(listOf("done", 2, failure), calls)
    }

    @Test
    fun credentialSuccessInvokesTheCallback() {
        var got: Any? = null
        MultiCallback(credentials.CredentialCallback { got = it }, 21).onSuccess("token")
        assertEquals("token", got)
    }

    @Test
    fun activityResultReachesTheConsumer() {
        var got: ActivityResult? = null
        val result = ActivityResult(null, Activity.RESULT_OK)
        MultiCallback(lambdas.ResultConsumer { got = it }, 0).onResult(result)
        assertSame(result, got)
    }

    @Test
    fun successGoesToTheInnerListener() {
        var got: Result<Any?>? = null
        val listener: ResultListener = { got = it }
        // The outer MultiCallback passes success to the inner one, which hands the listener
        // Result.success(5).
        MultiCallback(MultiCallback(listener, 0), 0).success(5)
        assertEquals(Result.success<Any?>(5), got)
    }
}
