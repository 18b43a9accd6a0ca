/*
 * Runs one of two export-finishing steps, chosen by mode, and reads its inputs from the loosely
 * typed fields by casts in invoke. Mode 0 tears an export down: it marks done, clears the handler,
 * disposes the pending task and deletes the audio, reversed and transition files, plus the output
 * file when no output path was set. Mode 1 reports completion once: the first call to flip done
 * raises finished, removes the pending runnable, reports progress 1.0 and passes the two paths on.
 */
@file:Suppress("UNCHECKED_CAST")

package app.export

import app.picker.Disposable
import android.os.Handler
import app.audio.MediaFiles
import app.media2.CallbackDispatcher
import app.videoclip.ClipSpec
import java.io.File
import java.io.Serializable
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref

/** Two export finishing actions merged into one class; [mode] selects which one runs. */
class ExportFinishAction private constructor(
    val mode: Int,
    val first: Serializable?,
    val second: Serializable?,
    val done: AtomicBoolean,
    val finishedOrReversed: Serializable?,
    val progressOrTransitions: Any?,
    val resultOrSpec: Any?,
    val pendingTask: AtomicReference<*>,
    val handler: Handler
) : () -> Any {

    /**
     * Mode 1: first and second become the result list; finished is the flag raised when this call
     * wins the finish.
     */
    constructor(
        first: String?,
        second: String?,
        done: AtomicBoolean,
        finished: AtomicBoolean,
        onProgress: CallbackDispatcher,
        onResult: CallbackDispatcher,
        pendingTask: AtomicReference<*>,
        handler: Handler
    ) : this(1, first, second, done, finished, onProgress, onResult, pendingTask, handler)

    /**
     * Mode 0: first receives the output-file reference and second the audio items, so field names
     * do not match parameter names.
     */
    constructor(
        done: AtomicBoolean,
        handler: Handler,
        pendingTask: AtomicReference<*>,
        second: Ref.ObjectRef<*>,
        reversedPaths: Ref.ObjectRef<*>,
        transitionPaths: Ref.ObjectRef<*>,
        spec: ClipSpec,
        first: AtomicReference<*>
    ) : this(0, first, second, done, reversedPaths, transitionPaths, spec, pendingTask, handler)

    override fun invoke(): Any = when (mode) {
        0 -> {
            val audioItems = second as Ref.ObjectRef<*>
            val reversedPaths = finishedOrReversed as Ref.ObjectRef<*>
            val transitionPaths = progressOrTransitions as Ref.ObjectRef<*>
            val spec = resultOrSpec as ClipSpec
            val outputRef = first as AtomicReference<*>
            done.set(true)
            // Passing null removes every callback and message queued on the handler, not just one
            // task.
            handler.removeCallbacksAndMessages(null)
            (pendingTask.get() as Disposable?)?.dispose()
            MediaFiles.cleanUp(audioItems.element as Collection<String>)
            for (item in reversedPaths.element as Collection<*>) {
                val path = item as String
                // Only files whose names start with reversed_ are deleted, and any exception is
                // swallowed so one failing path does not stop the loop.
                try { val file = File(path); if (file.exists() && file.name.startsWith("reversed_")) file.delete() } catch (e: Exception) {}
            }
            for (item in transitionPaths.element as Collection<*>) {
                val path = item as String
                // Same rule, with the transition_ prefix.
                try { val file = File(path); if (file.exists() && file.name.startsWith("transition_")) file.delete() } catch (e: Exception) {}
            }
            // When no output path was given, the file held in the output reference is deleted;
            // otherwise it is left in place.
            if (spec.outputPath == null) {
                (outputRef.get() as File?)?.delete()
            }
            Unit
        }
        else -> {
            val paths = arrayOf(first as String?, second as String?)
            val finished = finishedOrReversed as AtomicBoolean
            val onProgress = progressOrTransitions as CallbackDispatcher
            val onResult = resultOrSpec as CallbackDispatcher
            val list = V8.m_2.f(*paths)
            // compareAndSet lets only the first call that finds done false report; later calls
            // return Unit with no side effects.
            if (done.compareAndSet(false, true)) {
                finished.set(true)
                // getAndSet(null) takes the runnable and clears the slot in one step, so it is
                // removed from the handler at most once.
                val andSet = (pendingTask as AtomicReference<Runnable?>).getAndSet(null)
                if (andSet != null) {
                    handler.removeCallbacks(andSet)
                }
                onProgress.invoke(1.0)
                onResult.invoke(list)
            }
            Unit
        }
    }
}
