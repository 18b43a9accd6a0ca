/*
 * Starts the export of a prepared composition on the thread that runs it, then schedules progress
 * polling. run takes the transformer from the shared holder, which must already be filled. It
 * registers an ExportDoneListener built from the renderer and the result's audio items, then
 * starts writing to the output file's absolute path. Last, it posts a ProgressPoller with the
 * cancel flag, the holder and onProgress to the same handler. A null result means the composition
 * could not be built, and in that case only onError is called.
 */
package app.export

import app.audio2.ProgressPoller
import app.media3.CompositionResult
import app.picker.Disposable
import app.picker.StepState
import app.render.TimelineRenderer
import events.ErrorCallback
import android.os.Handler
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

class ExportTask(
    val result: CompositionResult?,
    val transformerHolder: Ref.ObjectRef<Disposable?>,
    val outputFile: File,
    val handler: Handler,
    val onError: ErrorCallback,
    val renderer: TimelineRenderer,
    val cancelled: AtomicBoolean,
    val onProgress: ErrorCallback
) : Runnable {

    override fun run() {
        val compositionResult = result
        if (compositionResult != null) {
            val comp = compositionResult.composition
            val audioSingles = compositionResult.audioItems
            // An empty holder throws here, before any listener is added or any export is started.
            val transformer = transformerHolder.element
                ?: throw UninitializedPropertyAccessException("lateinit property transformer has not been initialized")
            transformer.verifyThread()
            transformer.listeners.add(
                ExportDoneListener(renderer, audioSingles)
            )
            (transformerHolder.element
                ?: throw UninitializedPropertyAccessException("lateinit property transformer has not been initialized"))
                .start(comp, outputFile.absolutePath)
            val wrapper = StepState(0, 0.toByte())
            handler.post(ProgressPoller(cancelled, transformerHolder, wrapper, onProgress, handler, 1))
        } else {
            onError.invoke(IllegalStateException("Failed to create composition"))
        }
    }
}
