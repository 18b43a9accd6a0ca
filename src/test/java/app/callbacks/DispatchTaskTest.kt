/*
 * Tests the branches of DispatchTask, a runnable whose last constructor argument picks what to do
 * with the other four. Some tests go through the activity's channels, and others call run directly
 * with a hand-built target. Each test checks where the outcome lands: a Dart answer, an event
 * sink, a Task, a WebView message or a wrapped platform callback. Work posted to the main looper
 * is idled before answers are read.
 */
package app.callbacks

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Looper
import android.os.Message
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import app.audio2.ExtractionException
import app.billing.SkuBilling
import app.billing.SkuBillingAlt
import app.cancel.CancelToken
import app.firebase.FirebaseInitializer
import app.firebase.FirebaseOptionsHolder
import app.firebase.FirebaseResult
import app.media2.MediaProcessor
import app.sinks.ErrorSink
import billing.ProductKind
import capture.CaptureCallbackHolder
import com.cloudwebrtc.webrtc.utils.AnyThreadResult
import com.cloudwebrtc.webrtc.utils.AnyThreadSink
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.lorlelio.app.DartSide
import com.lorlelio.app.DartSide.Answer
import com.lorlelio.app.MainActivity
import com.lorlelio.app.Recorder
import io.flutter.plugin.common.BinaryMessenger
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import probe.WaveformRequest
import webview.flutter.ProxyApiRegistrar
import webview.flutter.WebViewClientHost

@RunWith(RobolectricTestRunner::class)
class DispatchTaskTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * The task runs on the calling thread, so everything it does not post elsewhere has finished
     * when this returns.
     */
    private fun run(a: Any?, b: Any?, c: Any?, d: Any?, kind: Int) = DispatchTask(a, b, c, d, kind).run()

    @Test
    fun anOutboxCallThatThrowsIsAnsweredAsAStorageFailure() {
        val dart = DartSide(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        val answer = dart.call("lorlelio/chat_bubbles", "queueCommit", mapOf("revision" to 0))
        // The storage call throws a NullPointerException. The error answer carries a fixed code,
        // the exception's simple class name as the message, and no details.
        assertEquals(Answer.Error("outbox_storage_failed", "NullPointerException", null), answer)
    }

    @Test
    fun aWaveformIsAnsweredAfterFullProgressAndItsFailureIsAnEventByCause() {
        val processor = MediaProcessor()
        val (progress, events, result) = listOf(Recorder(), Recorder(), Recorder())
        processor.progressSink = progress
        processor.eventSink = events
        // The result 0.5 is answered only after a final progress event of 1.0 for id w, both
        // posted to the main looper.
        run(processor, WaveformRequest("w", "in.raw", 10), result, listOf(0.5), 9)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Answer.Success(mapOf("id" to "w", "progress" to 1.0))), progress.answers)
        assertEquals(listOf(Answer.Success(listOf(0.5))), result.answers)
        // This registers an active job under w. Each failure below reports through the event sink
        // and removes the job.
        processor.activeJobs["w"] = CancelToken()
        // The error code follows from the cause. A cancelled token gives CANCELED before the
        // exception is looked at, ExtractionException gives NO_AUDIO, and anything else gives
        // WAVEFORM_ERROR. The exception message goes in the error field.
        run(processor, "w", CancelToken().apply { cancelled = true }, ExtractionException("a"), 10)
        run(processor, "w", CancelToken(), ExtractionException("b"), 10)
        run(processor, "w", CancelToken(), IllegalStateException("c"), 10)
        val codes = events.answers.map { ((it as Answer.Success).value as Map<*, *>).let { e -> e["error"] to e["errorCode"] } }
        assertEquals(listOf("a" to "CANCELED", "b" to "NO_AUDIO", "c" to "WAVEFORM_ERROR"), codes)
        assertEquals(emptySet<String>(), processor.activeJobs.keys)
    }

    @Test
    fun errorsReachTheirResultOrSink() {
        val r = Recorder()
        run(ErrorSink(r), "c2", "m2", 2, 2)
        // Here the recorder itself is the target, and null details stay null in the answer.
        run(r, "c8", "m8", null, 8)
        run(r, "c11", "m11", 11, 11)
        run(AnyThreadResult(r), "c12", "m12", 12, 12)
        run(AnyThreadSink(r), "c13", "m13", 13, 13)
        // Each branch answers with code cN, message mN and its own number as details, except the
        // one given null.
        val expected = listOf(2, 8, 11, 12, 13).map { Answer.Error("c$it", "m$it", if (it == 8) null else it) }
        assertEquals(expected, r.answers)
    }

    @Test
    fun aFirebaseAppNeedsItsKeysAndANewName() {
        // This runs the initializer on its own thread and joins it, so the task is complete when
        // returned. The options carry the api key and the application id "id".
        fun init(apiKey: String, name: String): Task<Any?> {
            val source = TaskCompletionSource<Any?>()
            val options = FirebaseOptionsHolder(apiKey, "id", null, null, null, "p", null, null, true)
            Thread(DispatchTask(FirebaseInitializer(context), options, name, source)).apply { start(); join() }
            return source.task
        }
        assertEquals("a" to "id", (init("k", "a").result as FirebaseResult).let { it.name to it.options.applicationId })
        assertEquals(true, FirebaseInitializer.installedPlugins["a"])
        // An empty api key fails the task with the validation message.
        assertEquals("ApiKey must be set.", init("", "b").exception!!.message)
        // The name a was registered by the first call, so reusing it fails even with valid keys.
        assertEquals("FirebaseApp name a already exists!", init("k", "a").exception!!.message)
    }

    @Test
    fun webViewClientCallbacksGoToDartOnlyForAKnownClient() {
        val sent = ArrayList<String>()
        val registrar = ProxyApiRegistrar(object : BinaryMessenger {
            // This keeps only the part after the last dot of each channel name, which is the
            // callback's method name.
            override fun send(channel: String, message: ByteBuffer?, callback: BinaryMessenger.BinaryReply?) { sent.add(channel.substringAfterLast('.')) }
            override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?) {}
        })
        val client = WebViewClientHost(WebViewClientHost.Api(registrar))
        val view = WebView(context)
        val request = ReflectionHelpers.createNullProxy(WebResourceRequest::class.java)
        val args = listOf(
            Message.obtain() to Message.obtain(),
            ReflectionHelpers.callConstructor(SslErrorHandler::class.java) to SslError(SslError.SSL_EXPIRED, SslCertificate("a", "b", "c", "d")),
            request to object : WebResourceError() {
                override fun getErrorCode() = 0
                override fun getDescription() = ""
            },
            request to WebResourceResponse("text/plain", null, null),
        )
        // This call runs before any identifier is registered, so the client is unknown to the
        // instance manager and nothing reaches Dart.
        run(client, view, args[0].first, args[0].second, 4)
        (listOf(client, view) + args.flatMap { it.toList() }).forEachIndexed { i, it -> registrar.instanceManager.identifiers[it] = i.toLong() }
        args.forEachIndexed { i, (a, b) -> run(client, view, a, b, 4 + i) }
        assertEquals(listOf("onFormResubmission", "onReceivedSslError", "onReceivedRequestError", "onReceivedHttpError"), sent)
    }

    interface Listener {
        fun onDetailsResponse(result: Any?, details: Any?)
    }

    /**
     * query calls back at once with nulls, so the follow-up runs inside run and sees the params
     * just stored.
     */
    class Client {
        var params: Any? = null

        fun query(params: Any?, listener: Listener) {
            this.params = params
            listener.onDetailsResponse(null, null)
        }
    }

    @Test
    fun aBillingQueryTakesItsParamsAndItsAnswerRunsTheFollowUp() {
        val client = Client()
        val query = Client::class.java.getMethod("query", Any::class.java, Listener::class.java)
        // Params are built as the product kind's code followed by the id list, so INAPP with [x]
        // gives inapp[x].
        val factory = SkuBilling.ParamsFactory { type, ids -> "${type.code()}$ids" }
        var ran = ""
        // The follow-up appends the params the client received, which proves the query ran before
        // the callback.
        run(SkuBilling(Listener::class.java, factory, Client::class.java, query, client), Runnable { ran += client.params }, ProductKind.INAPP, arrayListOf("x"), 16)
        run(SkuBillingAlt(Listener::class.java, factory, Client::class.java, query, client), Runnable { ran += client.params }, ProductKind.SUBS, arrayListOf("y"), 17)
        assertEquals("inapp[x]subs[y]", ran)
    }

    @Test
    fun captureOutcomesReachTheWrappedCallback() {
        val seen = ArrayList<Any>()
        val callback = object : CameraCaptureSession.CaptureCallback() {
            override fun onCaptureCompleted(s: CameraCaptureSession, r: CaptureRequest, t: TotalCaptureResult) { seen.add(t) }
            override fun onCaptureFailed(s: CameraCaptureSession, r: CaptureRequest, f: CaptureFailure) { seen.add(f) }
        }
        // The executor is direct, so the wrapped callback sees each outcome during run.
        val holder = CaptureCallbackHolder({ it.run() }, callback)
        val session = ReflectionHelpers.callConstructor(Class.forName("android.hardware.camera2.impl.CameraCaptureSessionImpl")) as CameraCaptureSession
        val request = ReflectionHelpers.callConstructor(CaptureRequest::class.java)
        val outcomes = listOf(ReflectionHelpers.callConstructor(TotalCaptureResult::class.java), ReflectionHelpers.callConstructor(CaptureFailure::class.java))
        run(holder, session, request, outcomes[0], 18)
        run(holder, session, request, outcomes[1], 19)
        // The completed result and the failure arrive in order at their matching methods.
        assertEquals(outcomes, seen)
    }
}
