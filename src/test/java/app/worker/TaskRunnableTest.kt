/*
 * TaskRunnable's constructor overloads each select a different job. These include waveform results
 * for the media plugin, reading one key from a JSON URL, WebView login and HTTP-auth callbacks to
 * Dart, recovering a sign-in token error and saving a file to the gallery. Each test builds one
 * overload, calls run() directly on the test thread and checks what reached the recorded Dart side
 * or Android.
 */
package app.worker

import android.app.Activity
import android.content.Intent
import android.webkit.HttpAuthHandler
import android.webkit.WebView
import app.audio2.ExtractionException
import app.cancel.CancelToken
import app.gallery.GalleryPlugin
import app.media2.MediaProcessor
import com.google.android.gms.auth.UserRecoverableAuthException
import com.lorlelio.app.DartSide.Answer
import com.lorlelio.app.Recorder
import com.sun.net.httpserver.HttpServer
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugins.firebase.auth.s_2
import io.flutter.plugins.googlesignin.c_2
import io.flutter.plugins.googlesignin.e_2
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.URL
import java.nio.ByteBuffer
import java.util.concurrent.locks.ReentrantLock
import kotlin.jvm.internal.Ref
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import webview.flutter.ProxyApiRegistrar
import webview.flutter.WebViewClientHost

@RunWith(RobolectricTestRunner::class)
class TaskRunnableTest {
    private val plugin = MediaProcessor()
    private val dart = Recorder()
    /**
     * This token is already cancelled and is shared by the tests that need the cancelled path.
     */
    private val cancelled = CancelToken().apply { cancelled = true }

    @Test
    fun aCancelledWaveformDropsItsSamples() {
        // Samples are supplied, but the cancelled token still yields only the CANCELED error and
        // no success answer.
        TaskRunnable(plugin, "w", cancelled, dart, mapOf("leftChannel" to listOf(0.5f)), 4).run()
        assertEquals(listOf(Answer.Error("CANCELED", "Waveform generation was cancelled", null)), dart.answers)
    }

    @Test
    fun aWaveformFailureIsCanceledWhenCancelledElseWaveformError() {
        // Registering the job under "w" shows that both runs remove that entry, so activeJobs ends
        // empty.
        plugin.activeJobs["w"] = cancelled
        // With a cancelled token the exception's own message is kept and the code becomes
        // CANCELED. With a fresh token the same failure reports WAVEFORM_ERROR.
        TaskRunnable(plugin, "w", cancelled, ExtractionException("no track"), dart, 3).run()
        TaskRunnable(plugin, "w", CancelToken(), IOException("bad header"), dart, 3).run()
        assertEquals(listOf(Answer.Error("CANCELED", "no track", null), Answer.Error("WAVEFORM_ERROR", "bad header", null)), dart.answers)
        assertEquals(emptyMap<String, Any>(), plugin.activeJobs)
    }

    @Test
    fun aKeyIsFetchedFromAJsonUrlAndAMissingOneIsEmpty() {
        // Port 0 lets the system choose a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Every path answers 200 with one JSON object that holds only key, so a lookup of any
        // other name finds nothing.
        server.createContext("/") { it.sendResponseHeaders(200, 0); it.responseBody.use { b -> b.write("""{"key":"k1"}""".toByteArray()) } }
        server.start()
        val url = URL("http://127.0.0.1:${server.address.port}/keys")
        val found = listOf("key", "other").map { name ->
            val value = Ref.ObjectRef<String?>()
            val lock = ReentrantLock()
            // Each lookup gets its own ref, lock and condition, so the two runs share no state;
            // the result lands in value.element.
            TaskRunnable(url, name, value, lock, lock.newCondition(), 0).run()
            value.element
        }
        server.stop(0)
        // A name absent from the JSON yields the empty string, not null.
        assertEquals(listOf("k1", ""), found)
    }

    @Test
    fun webviewLoginAndAuthRequestsGoToDartForAKnownClientOnly() {
        val sent = ArrayList<Pair<String, ByteBuffer?>>()
        // The fake messenger only records each channel and encoded message and never invokes the
        // reply callback.
        val registrar = ProxyApiRegistrar(object : BinaryMessenger {
            override fun send(channel: String, message: ByteBuffer?, callback: BinaryMessenger.BinaryReply?) { sent.add(channel to message) }
            override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?) {}
        })
        val client = WebViewClientHost(WebViewClientHost.Api(registrar))
        val view = WebView(RuntimeEnvironment.getApplication())
        val handler = HttpAuthHandler()
        // The client, view and handler are not yet known to the instance manager, so this first
        // request sends nothing. The expected list holds only the two later messages.
        TaskRunnable(client, view, handler, "h.test", "realm").run()
        // Registering them as Dart-created instances with ids 0, 1 and 2 lets the later messages
        // carry them and decode back to the same objects.
        listOf(client, view, handler).forEachIndexed { id, it -> registrar.instanceManager.addDartCreatedInstance(it, id.toLong()) }
        TaskRunnable(client, "realm", view, "account", "args", 1).run()
        TaskRunnable(client, view, handler, "h.test", "realm").run()
        val pigeon = "dev.flutter.pigeon.webview_flutter_android.WebViewClient."
        // Each buffer is flipped before decoding, so it is read from offset 0 up to where writing
        // stopped.
        assertEquals(listOf(pigeon + "onReceivedLoginRequest" to listOf(client, view, "realm", "account", "args"),
            pigeon + "onReceivedHttpAuthRequest" to listOf(client, view, handler, "h.test", "realm")),
            sent.map { it.first to registrar.codec.decodeMessage(it.second!!.also { b -> b.flip() }) })
    }

    @Test
    fun recoverableSignInOpensTheRecoveryInTheForegroundElseAnswersAnError() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val errors = ArrayList<String?>()
        val dart = object : s_2 {
            override fun e(result: Any?) {}
            // Each error is recorded as its code, a colon and its message, so both parts are
            // checked in one string.
            override fun c(error: Any?) { errors.add((error as e_2).code + ": " + error.message) }
        }
        val recovery = Intent("recover")
        val exception = UserRecoverableAuthException("Need consent", recovery, UserRecoverableAuthException.IntentSource.FROM_GMS_API)
        val helper = c_2(activity)
        // The three runs are: an activity with true, no activity with true, and an activity with
        // false. Only the first is expected to start the recovery intent.
        TaskRunnable(helper, true, dart, exception, "email").run()
        TaskRunnable(c_2(null), true, dart, exception, "email").run()
        TaskRunnable(c_2(activity), false, dart, exception, "email").run()
        val started = shadowOf(activity).nextStartedActivityForResult
        // The started activity carries the recovery intent's action "recover" and request code
        // 53294.
        assertEquals(listOf("getTokens", "recover", 53294), listOf(helper.e!!.method, started.intent.action, started.requestCode))
        // The errors arrive in run order. Without an activity, the not-in-foreground text is
        // placed before the exception message. With false, the exception message is passed on
        // alone.
        assertEquals(listOf("user_recoverable_auth: Cannot recover auth because app is not in foreground. Need consent", "user_recoverable_auth: Need consent"), errors)
    }

    @Test
    fun aFileIsSavedToTheGalleryAndAMissingOneIsReported() {
        val context = RuntimeEnvironment.getApplication()
        val plugin = GalleryPlugin(context)
        // A small real file in the cache directory is saved, while a path that does not exist is
        // reported in the result map instead of being thrown.
        val photo = File(context.cacheDir, "photo.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val saved = Recorder()
        TaskRunnable(plugin, photo.path, "image/jpeg", "Lorlelio", saved, 7).run()
        TaskRunnable(plugin, "/none.jpg", "image/jpeg", "Lorlelio", saved, 7).run()
        ShadowLooper.idleMainLooper()
        // Both answers are success maps. Failure is carried inside the map, by isSuccess false and
        // an errorMessage naming the missing path.
        val (first, missing) = saved.answers.map { (it as Answer.Success).value as Map<*, *> }
        assertEquals(listOf(true, null), listOf(first["isSuccess"], first["errorMessage"]))
        assertEquals(mapOf("isSuccess" to false, "filePath" to null, "errorMessage" to "/none.jpg does not exist"), missing)
    }
}
