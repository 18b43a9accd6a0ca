/*
 * Turns the end of an export into callbacks, in one of two modes. On success it marks done,
 * reports progress 1.0 and delivers either null, when an output path was set, or the output file
 * as read by FileUtils.read. It then deletes the output file if no path was set. On failure it
 * marks done, reports the error and likewise deletes the file. Mode 0 is built from a ClipSpec and
 * clears a Handler; mode 1 is built from a StopMotionRequest and runs a cleanup action.
 */
@file:Suppress("UNCHECKED_CAST")

package app.export

import D2.B0_2
import app.picker.CallContext
import D2.b0_2
import D2.o_2
import android.os.Handler
import events.Callback as InvokableAction
import app.filewalk.FileUtils
import model.StopMotionRequest
import app.media2.CallbackDispatcher
import app.render.TimelineRenderer
import tasks.ValueListener
import app.videoclip.ClipSpec
import app.videoclip.ExportError
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/** Two export listeners merged into one class; [mode] selects which one runs. */
class ExportListener : B0_2 {

    val mode: Int
    val done: AtomicBoolean
    val outputFile: File
    val progress: Any
    /**
     * Fields change meaning by mode: in mode 0, resultOrRequest is the result callback, extra the
     * error callback and source the ClipSpec; in mode 1 they are the request, the result
     * dispatcher and the error dispatcher.
     */
    val resultOrRequest: Any?
    val extra: Any
    val source: Any?
    val cleanup: Any?

    constructor(
        done: AtomicBoolean,
        progress: Function1<*, *>,
        source: ClipSpec,
        onResult: Function1<*, *>,
        outputFile: File,
        extra: Function1<*, *>,
        cleanup: Handler,
        @Suppress("UNUSED_PARAMETER") renderer: TimelineRenderer
    ) {
        mode = 0
        this.done = done
        this.progress = progress
        this.source = source
        this.resultOrRequest = onResult
        this.outputFile = outputFile
        this.extra = extra
        this.cleanup = cleanup
    }

    constructor(
        done: AtomicBoolean,
        progress: ValueListener,
        request: StopMotionRequest,
        extra: CallbackDispatcher,
        outputFile: File,
        source: CallbackDispatcher,
        cleanup: InvokableAction
    ) {
        mode = 1
        this.done = done
        this.progress = progress
        this.resultOrRequest = request
        this.extra = extra
        this.outputFile = outputFile
        this.source = source
        this.cleanup = cleanup
    }

    override fun a(composition: o_2, result: b0_2) {
        when (mode) {
            0 -> {
                done.set(true)
                (progress as (Any?) -> Any?).invoke(1.0)
                val onResult = resultOrRequest as (Any?) -> Any?
                val handler = cleanup as Handler
                val file = outputFile
                val spec = source as ClipSpec
                // A failure while reading or delivering goes to the error callback; the finally
                // block still clears the handler and deletes the file.
                try {
                    onResult.invoke(if (spec.outputPath != null) null else FileUtils.read(file))
                } catch (ex: Exception) {
                    (extra as (Any?) -> Any?).invoke(ex)
                } finally {
                    handler.removeCallbacksAndMessages(null)
                    if (spec.outputPath == null) file.delete()
                }
            }
            else -> {
                done.set(true)
                (progress as ValueListener).invoke(1.0)
                val onResult = extra as CallbackDispatcher
                val onCleanup = cleanup as InvokableAction
                val outputPath = (resultOrRequest as StopMotionRequest).outputPath
                val file = outputFile
                try {
                    onResult.invoke(if (outputPath != null) null else FileUtils.read(file))
                } catch (ex: Exception) {
                    (source as CallbackDispatcher).invoke(ex)
                } finally {
                    // Cleanup runs even if the result or error dispatch throws.
                    onCleanup.invoke()
                    if (outputPath == null) file.delete()
                }
            }
        }
    }

    override fun b(composition: o_2, result: b0_2, error: CallContext) {
        when (mode) {
            0 -> {
                done.set(true)
                val code = error.errorCode
                // Only codes 4001 and 4003 are wrapped in ExportError with the code's name, or
                // "invalid error code" when the name lookup returns null; other errors pass
                // through unchanged.
                val failure: Exception = if (code == 4001 || code == 4003) {
                    ExportError(
                        "The video encoder rejected the export configuration after exhausting all fallbacks (operating-rate cap/removal, software encoder, profile downgrade). Underlying error: ${(CallContext.codes.names.get(code) ?: "invalid error code")} - ${error.message}",
                        error
                    )
                } else {
                    error
                }
                (extra as (Any?) -> Any?).invoke(failure)
                if ((source as ClipSpec).outputPath == null) outputFile.delete()
            }
            else -> {
                // Here cleanup and file deletion happen before the error is dispatched, while mode
                // 0 reports first and then deletes.
                done.set(true)
                (cleanup as InvokableAction).invoke()
                if ((resultOrRequest as StopMotionRequest).outputPath == null) outputFile.delete()
                (source as CallbackDispatcher).invoke(error)
            }
        }
    }
}
