/*
 * Turns one completion or failure value into a follow-up action, chosen by the case index fixed at
 * construction. The actions are answering a JavaScript prompt, merging configuration, reporting
 * progress, running cleanup before forwarding a result or error, resuming waiters from a finished
 * deferred, or removing a posted runnable, listener or waiter once related work ends. Each case
 * casts both captured state objects and the incoming argument to the types it expects, so an index
 * that does not match its captured values fails with ClassCastException when invoked. Case 0
 * returns null, case 1 returns the merged configuration and every other case returns Unit.
 */
package webview.flutter

import android.webkit.JsPromptResult
import app.media2.CallbackDispatcher
import app.media2.MediaProcessor
import camera.ConfigProvider
import camera.impl.ConfigBase
import camera.internal.ConfigPair
import app.export.CleanupTask
import completion.Completer
import coroutines.CancellableContinuation
import coroutines.Deferred
import coroutines.Resumer
import coroutines.Waiter
import events.ErrorCallback
import posting.PostingHost
import progress.ProgressSource
import registry.Listener
import registry.Registry
import runtime.PendingTracker
import runtime.SessionState
import app.camera3.EventRunnable
import java.util.HashMap
import java.util.Objects
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * One-argument callback whose behaviour is selected by [caseIndex]; [state1] and [state2] hold the captured values.
 */
class CallbackAdapter(
    val caseIndex: Int,
    val state1: Any?,
    val state2: Any?
) : ErrorCallback {
    /**
     * Any caseIndex above 8, or below 0, falls through to the session-state removal branch at the
     * end.
     */
    override fun invoke(cause: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val chromeClient = state1 as WebChromeClientImpl
                val callback = state2 as JsPromptResult
                val outcome = cause as Outcome
                if (outcome.isError) {
                    val registrar = chromeClient.host.pigeonRegistrar
                    val error = outcome.error
                    // An error outcome is handed to the registrar; requireNonNull makes a missing
                    // error throw NullPointerException instead of passing null on.
                    Objects.requireNonNull(error)
                    registrar.fail(error as Throwable)
                } else {
                    // A non-null string confirms the prompt with that text, e.g. "abc" gives
                    // confirm("abc"); a null value cancels the prompt instead.
                    val result = outcome.value as String?
                    if (result != null) {
                        callback.confirm(result)
                    } else {
                        callback.cancel()
                    }
                }
                return null
            }

            1 -> {
                @Suppress("UNCHECKED_CAST")
                val registry = state1 as HashMap<Any?, Any?>
                val fallback = state2 as ConfigBase
                val source = cause as ConfigProvider
                // The map is keyed by provider; a provider with no entry throws
                // IllegalArgumentException rather than merging with missing parts.
                val pair = registry[source]
                    ?: throw IllegalArgumentException("Required value was null.")

                // The fallback config comes first, then the pair's left and right halves in that
                // order.
                return source.mergeConfigs(fallback, (pair as ConfigPair).left, pair.right)
            }

            2 -> {
                val processor = state1 as MediaProcessor
                val item = state2 as ProgressSource
                // The incoming value is a Double progress figure, reported against the captured
                // item's id.
                val progress = cause as Double
                processor.reportProgress(item.id, progress)
                return Unit
            }

            3 -> {
                val cleaner = state1 as CleanupTask
                val renderer = state2 as CallbackDispatcher
                val result = cause as ByteArray?
                cleaner.invoke()
                renderer.invoke(result)
                return Unit
            }

            4 -> {
                val cleaner = state1 as CleanupTask
                val renderer = state2 as CallbackDispatcher
                val error = cause as Throwable
                // Same order as case 3, but the dispatcher receives the throwable instead of data.
                cleaner.invoke()
                renderer.invoke(error)
                return Unit
            }

            5 -> {
                val pending = state1 as Deferred
                val target = state2 as Waiter
                val failure = cause as Throwable?
                if (failure != null) {
                    if (failure is CancellationException) {
                        (target as CancellableContinuation).cancel(failure)
                    } else {
                        (target as Resumer).resumeWithException(failure)
                    }
                } else {
                    val value = pending.getCompleted()
                    (target as Resumer).resume(value)
                }
                return Unit
            }

            6 -> {
                val completer = state1 as Completer
                val source = state2 as Deferred
                val failure = cause as Throwable?
                if (failure != null) {
                    // Mirrors case 5 for a completer: cancellation cancels it, other failures fail
                    // it, and normal completion passes on the deferred's value.
                    if (failure is CancellationException) {
                        completer.cancel()
                    } else {
                        completer.fail(failure)
                    }
                } else {
                    completer.complete(source.getCompleted())
                }
                return Unit
            }

            7 -> {
                val host = state1 as PostingHost
                val runnable = state2 as EventRunnable
                val failure = cause as Throwable?
                host.handler.removeCallbacks(runnable)
                return Unit
            }

            8 -> {
                val registry = state1 as Registry
                val listener = state2 as Listener
                val failure = cause as Throwable?
                registry.listeners.unregister(listener)
                return Unit
            }

            9 -> {
                @Suppress("UNCHECKED_CAST")
                val batch = state1 as List<Waiter>
                val tracker = state2 as PendingTracker
                val failure = cause as Throwable?
                if (failure != null) {
                    val iterator = batch.iterator()
                    while (iterator.hasNext()) {
                        val target = iterator.next() as Resumer
                        target.resumeWithException(failure)
                    }
                } else {
                    for (target in batch) {
                        (target as Resumer).resume(Unit)
                    }
                }
                // Removal from pending happens under the tracker's lock, after all waiters were
                // resumed, so it does not interleave with other code that locks the same object.
                synchronized(tracker.lock) {
                    tracker.pending.removeAll(batch)
                }
                return Unit
            }

            else -> {
                val sink = state1 as SessionState
                val target = state2 as CancellableContinuation
                val failure = cause as Throwable?
                synchronized(sink.lock) {
                    // The continuation is dropped from the session's sinks under the session lock,
                    // regardless of the cause.
                    sink.sinks.remove(target)
                }
                return Unit
            }
        }
    }
}
