/*
 * Exercises CallbackAdapter, which takes a kind number, a target and an argument and does
 * something different for each kind on invoke. The kinds answer a JavaScript prompt, merge
 * use-case configs, resume or complete from a deferred, and remove a posted runnable, a registered
 * listener, a pending waiter or a session sink. Each test builds the real objects involved and
 * asserts on their state afterwards.
 */
package webview.flutter

import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.webkit.JsPromptResult
import androidx.concurrent.futures.CallbackToFutureAdapter
import app.camera3.EventRunnable
import camera.ConfigProvider
import io.flutter.plugin.common.BinaryMessenger
import camera.impl.ConfigBase
import camera.internal.ConfigPair
import completion.Completer
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowJsResult
import posting.PostingHost
import registry.Listener
import registry.Registry
import runtime.PendingTracker
import runtime.SessionState
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

@RunWith(RobolectricTestRunner::class)
class CallbackAdapterTest {
    private val resumed = ArrayList<Result<Any?>>()
    /**
     * Records every result it resumes with; JUnit makes a new test instance per test, so each test
     * starts with an empty list.
     */
    private val waiter = Continuation<Any?>(EmptyCoroutineContext) { resumed.add(it) }

    @Test
    fun aPromptIsConfirmedWithDartsTextOrCancelledAndAFailedCallLeavesItUnanswered() {
        // Drops every message, so no Dart reply ever comes.
        val messenger = object : BinaryMessenger {
            override fun send(channel: String, message: ByteBuffer?, callback: BinaryMessenger.BinaryReply?) {}
            override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?) {}
        }
        val client = WebChromeClientImpl(ClientPigeonState(ProxyApiRegistrar(messenger)))
        val answers = ArrayList<Any?>()
        // The receiver records the text of any result that reaches it. Text confirms the prompt, a
        // null value cancels it, and a failure does neither, so only the text is recorded.
        fun prompt(outcome: Result<Any?>) = JsPromptResult { answers.add((it as JsPromptResult).stringResult) }
            .also { CallbackAdapter(0, client, it).invoke(Outcome(outcome)) }
        prompt(Result.success("typed"))
        assertTrue(Shadow.extract<ShadowJsResult>(prompt(Result.success(null))).wasCancelled())
        assertTrue(!Shadow.extract<ShadowJsResult>(prompt(Result.failure(IllegalStateException("no Dart")))).wasCancelled())
        assertEquals(listOf("typed"), answers)
    }

    @Test
    fun aUseCaseMergesItsConfigsOrNeedsAPair() {
        val useCase = ConfigProvider(mapOf("fps" to 30, "name" to "preview"))
        val configs = hashMapOf<Any?, Any?>(useCase to ConfigPair(mapOf("fps" to 60), mapOf("fps" to 24, "hdr" to false)))
        // fps takes the pair's first value over 30 and 24, hdr comes from the pair's second map,
        // and name comes from the use case.
        assertEquals(mapOf("fps" to 60, "hdr" to false, "name" to "preview"), CallbackAdapter(1, configs, ConfigBase()).invoke(useCase))
        val missing = assertThrows(IllegalArgumentException::class.java) { CallbackAdapter(1, HashMap<Any?, Any?>(), ConfigBase()).invoke(useCase) }
        // The message of Kotlin's requireNotNull, raised by the missing pair.
        assertEquals("Required value was null.", missing.message)
    }

    @Test
    fun aDeferredResumesItsWaiterOrCancelsIt() {
        val deferred = CompletableDeferred<Any?>(7)
        // With no cause the waiter resumes with the deferred's value, 7; with a cause it resumes
        // with that failure.
        CallbackAdapter(5, deferred, waiter).invoke(null)
        val failure = IllegalStateException("no")
        CallbackAdapter(5, deferred, waiter).invoke(failure)
        assertEquals(listOf(Result.success(7), Result.failure(failure)), resumed)
        // A CancellationException cancels the coroutine, which surfaces with the same message.
        val cancelled = runCatching { runBlocking { suspendCancellableCoroutine<Any?> { CallbackAdapter(5, deferred, it).invoke(CancellationException("stop")) } } }
        assertEquals("stop", cancelled.exceptionOrNull()?.message)
    }

    @Test
    fun aDeferredCompletesFailsOrCancelsItsFuture() {
        // Each call makes a fresh future that kind 6 completes with the deferred's 7, fails with
        // the cause, or cancels.
        fun future(cause: Throwable?) = CallbackToFutureAdapter.getFuture { CallbackAdapter(6, Completer(it), CompletableDeferred<Any?>(7)).invoke(cause) }
        assertEquals(7, future(null).get())
        assertEquals("no", assertThrows(ExecutionException::class.java) { future(IllegalStateException("no")).get() }.cause?.message)
        assertTrue(future(CancellationException()).isCancelled)
    }

    @Test
    fun theRemainingKindsTakeBackWhatTheyRegistered() {
        val handler = Handler(Looper.getMainLooper())
        val runnable = EventRunnable(0, null, null)
        handler.postDelayed(runnable, 1000)
        // Kind 7 removes the runnable, posted a second ahead, before it runs.
        CallbackAdapter(7, PostingHost(handler), runnable).invoke(null)
        assertTrue(!handler.hasCallbacks(runnable))

        val registry = Registry()
        val binder = android.os.Binder()
        val listener = object : Listener { override fun asBinder(): IBinder = binder }
        registry.listeners.register(listener)
        // Kind 8 unregisters the listener, leaving none.
        CallbackAdapter(8, registry, listener).invoke(null)
        assertEquals(0, registry.listeners.registeredCallbackCount)

        val tracker = PendingTracker().apply { pending.add(waiter) }
        // Kind 9 resumes each listed waiter with Unit and takes it out of the tracker.
        CallbackAdapter(9, listOf(waiter), tracker).invoke(null)
        assertEquals(listOf(Result.success(Unit)), resumed)
        assertTrue(tracker.pending.isEmpty())

        val session = SessionState()
        // Kind 10 takes the continuation out of the session's sinks; resuming it afterwards lets
        // runBlocking return.
        runBlocking { suspendCancellableCoroutine<Any?> { session.sinks.add(it); CallbackAdapter(10, session, it).invoke(null); it.resumeWith(Result.success(null)) } }
        assertTrue(session.sinks.isEmpty())
    }
}
