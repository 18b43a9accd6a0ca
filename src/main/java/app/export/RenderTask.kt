/*
 * Runs one of two steps of the export pipeline, chosen by which constructor built it, and reuses
 * its fields across both modes. The constructor that takes a cleanup task sets mode 0. In mode 0,
 * if the shared cancel flag is already set, run does only the cleanup. Otherwise it calls
 * renderer.export, with the result callback and the error callback each wrapped together with the
 * cleanup in a ChainedCallback. The other constructor sets mode 1. In mode 1, run builds a
 * composition from the timeline and the two lists on the current thread, then posts an ExportTask
 * to the handler. If building throws, it posts an ErrorTask carrying onError instead.
 */
package app.export

import app.audio.CompositionFactory
import app.media2.CallbackDispatcher
import app.picker.Disposable
import app.render.TimelineRenderer
import app.videoclip.Timeline
import webview.flutter.CallbackAdapter as ChainedCallback
import app.audio2.ExceptionCallbackTask as ErrorTask
import events.ErrorCallback
import android.os.Handler
import java.io.File
import java.io.Serializable
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref

/**
 * Mode 0 starts the final render (or only cleans up when already cancelled);
 * mode 1 builds the composition and hands it to [ExportTask].
 */
class RenderTask : Runnable {
    val mode: Int
    val cancelled: AtomicBoolean
    /**
     * cleanupOrClips, stateOrSegments, transformer and output hold different types per mode. In mode 0 they are the
     * cleanup task, the render state and two atomic references. In mode 1 they are the clip lists,
     * the transformer holder and the output file.
     */
    val cleanupOrClips: Any
    val renderer: TimelineRenderer
    val timeline: Timeline
    val stateOrSegments: Any
    val handler: Handler
    /**
     * Typed Serializable because AtomicReference, Ref.ObjectRef and File all implement it, so one
     * field can hold either mode's value.
     */
    val transformer: Serializable
    val output: Serializable
    val onError: ErrorCallback
    val onDone: ErrorCallback

    constructor(
        cancelled: AtomicBoolean,
        cleanup: CleanupTask,
        renderer: TimelineRenderer,
        timeline: Timeline,
        renderState: RenderState,
        handler: Handler,
        transformerRef: AtomicReference<*>,
        outputRef: AtomicReference<*>,
        resultCallback: CallbackDispatcher,
        errorCallback: CallbackDispatcher
    ) {
        mode = 0
        this.cancelled = cancelled
        cleanupOrClips = cleanup
        this.renderer = renderer
        this.timeline = timeline
        stateOrSegments = renderState
        this.handler = handler
        transformer = transformerRef
        output = outputRef
        // In mode 0, onError holds the result callback and onDone holds the error callback; run
        // casts them back in that order.
        onError = resultCallback
        onDone = errorCallback
    }

    constructor(
        renderer: TimelineRenderer,
        timeline: Timeline,
        clips: ArrayList<*>,
        segments: ArrayList<*>,
        handler: Handler,
        transformerHolder: Ref.ObjectRef<*>,
        outputFile: File,
        onError: ErrorCallback,
        cancelled: AtomicBoolean,
        onDone: ErrorCallback
    ) {
        mode = 1
        this.renderer = renderer
        this.timeline = timeline
        cleanupOrClips = clips
        stateOrSegments = segments
        this.handler = handler
        this.transformer = transformerHolder
        this.output = outputFile
        this.onError = onError
        this.cancelled = cancelled
        this.onDone = onDone
    }

    override fun run() {
        when (mode) {
            0 -> {
                val cleanup = cleanupOrClips as CleanupTask
                val renderState = stateOrSegments as RenderState
                val transformerRef = transformer as AtomicReference<*>
                val outputRef = output as AtomicReference<*>
                val resultCallback = onError as CallbackDispatcher
                val errorCallback = onDone as CallbackDispatcher
                // A cancel that arrives after this check is left to renderer.export, which
                // receives the same flag.
                if (cancelled.get()) {
                    cleanup.invoke()
                } else {
                    val resultWithCleanup = ChainedCallback(3, cleanup, resultCallback)
                    val errorWithCleanup = ChainedCallback(4, cleanup, errorCallback)
                    renderer.export(timeline, renderState, resultWithCleanup, errorWithCleanup, cancelled, handler, transformerRef, outputRef)
                }
            }
            else -> {
                val clips = cleanupOrClips as ArrayList<*>
                val segments = stateOrSegments as ArrayList<*>
                val transformerHolder = transformer as Ref.ObjectRef<Disposable?>
                val outputFile = output as File
                try {
                    // A null composition is reported by ExportTask itself through onError, so only
                    // thrown exceptions reach the catch.
                    val composition = CompositionFactory.create(renderer.context, timeline, clips, segments)
                    // onDone becomes ExportTask's progress callback.
                    handler.post(ExportTask(composition, transformerHolder, outputFile, handler, onError, renderer, cancelled, onDone))
                } catch (e: Exception) {
                    handler.post(ErrorTask(onError, e, 0))
                }
            }
        }
    }
}
