/*
 * The second compressVideo export starts only from the first export's complete callback, and
 * ExportFinishAction runs only from the second's, so the two halves never overlap. Both halves
 * share one pair of finished and cancelled flags and one pair of pipeline and watchdog references.
 * A failure in either half goes through ImagePickerHelper.failWith with those shared values.
 */
package pipeline

import android.os.Handler
import app.export.ExportFinishAction
import app.media2.CallbackDispatcher
import app.picker.ImagePickerHelper
import events.Callback
import events.ErrorCallback
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * Splits a video at [splitUs]: exports the part before it and then the part after it, as
 * `<outputName>_1.mp4` and `<outputName>_2.mp4` in the folder [outputPath], each through
 * compressVideo. Progress goes to [onProgress] (half of it a part), the two paths to [onDone], the
 * first failure to [onError].
 */
class SplitRunner(
    private val splitUs: Long,
    private val helper: ImagePickerHelper,
    private val handler: Handler,
    private val onDone: CallbackDispatcher,
    private val onProgress: CallbackDispatcher,
    private val onError: CallbackDispatcher,
    private val quality: Int?,
    private val inputPath: String,
    private val outputPath: String,
    private val outputName: String,
    private val mimeType: String,
    private val finished: AtomicBoolean,
    private val cancelled: AtomicBoolean,
    private val pipelineRef: AtomicReference<Any?>,
    private val timeoutRef: AtomicReference<Any?>,
    private val mute: Boolean,
) : Runnable {
    override fun run() {
        // Both paths are fixed before either export starts, so the finish action receives both of
        // them.
        val first = File(outputPath, "${outputName}_1.mp4").path
        val second = File(outputPath, "${outputName}_2.mp4").path
        // The first half ends at splitUs, and the second starts there with a null end.
        part(0, 0L, splitUs, first) {
            part(1, splitUs, null, second) {
                ExportFinishAction(first, second, finished, cancelled, onProgress, onDone, timeoutRef, handler).invoke()
            }
        }
    }

    private fun part(index: Int, startUs: Long, endUs: Long?, path: String, next: () -> Unit) {
        // If cancelled is already set, this half is never started, and neither is anything chained
        // after it.
        if (cancelled.get()) return
        val progress = object : ErrorCallback {
            // as binds tighter than +, so this is index plus the half's progress from 0 to 1,
            // halved; half 1 at 0.4 reports (1 + 0.4) / 2 = 0.7.
            override fun invoke(p1: Any?): Any? = onProgress.invoke((index + p1 as Double) / 2)
        }
        val failure = object : ErrorCallback {
            override fun invoke(p1: Any?): Any? =
                ImagePickerHelper.failWith(finished, cancelled, handler, onError, timeoutRef, pipelineRef, p1 as Throwable)
        }
        val complete = object : Callback {
            override fun invoke(): Any? = next()
        }
        helper.compressVideo(
            inputPath, startUs, endUs, path, mimeType, quality, mute, handler, cancelled, pipelineRef, timeoutRef,
            progress, complete, failure,
        )
    }
}
