/*
 * Prepares a timeline in up to three optional pre-render stages, then hands it to the final render
 * on the handler. Each stage replaces the working timeline through Timeline.withClips, so later
 * stages see the clips made by earlier ones. Each stage also stores the intermediate paths it made
 * in a shared holder. The reverse and transition stages run only while cancelFlag is unset. A
 * RenderTask is still posted after a cancel, and it checks the flag again. Any exception posts a
 * CallbackTask carrying errorCallback instead of the RenderTask.
 */
package app.export

import app.audio.MediaFiles
import app.media2.CallbackDispatcher
import app.picker.CallbackTask
import app.render.TimelineRenderer
import app.videoclip.Timeline
import app.videolog.EditorLog
import events.ErrorCallback
import tasks.ProgressRelay
import android.os.Handler
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref

class RenderJob(
    val timeline: Timeline,
    val hevcPretranscode: Boolean,
    val renderer: TimelineRenderer,
    val transcodedHolder: Ref.ObjectRef<Any?>,
    val reverseEnabled: Boolean,
    val cancelFlag: AtomicBoolean,
    val reversedHolder: Ref.ObjectRef<Any?>,
    val reverseProgress: ErrorCallback,
    val overlapEnabled: Boolean,
    val transitionHolder: Ref.ObjectRef<Any?>,
    val transitionProgress: ErrorCallback,
    val handler: Handler,
    val cleanup: CleanupTask,
    val renderState: RenderState,
    val transformerRef: AtomicReference<*>,
    val outputRef: AtomicReference<*>,
    val resultCallback: CallbackDispatcher,
    val errorCallback: CallbackDispatcher
) : Runnable {

    override fun run() {
        var timeline = this.timeline
        val originalClips = timeline.clips
        // Set to the cleanup only once a stage may have written files, so an earlier failure is
        // reported without cleanup.
        var cleanupOnError: CleanupTask? = null
        var exception: Exception? = null
        try {
            if (hevcPretranscode) {
                cleanupOnError = cleanup
                EditorLog.debug("ProVideoEditor-Renderer", "Pre-transcoding HEVC 10-bit videos...")
                val map = MediaFiles.transcodeHevc(renderer.context, originalClips.map { it.inputPath })
                // Only outputs whose name contains transcoded_ count as intermediates. For
                // example, {a.mp4 -> transcoded_a.mp4, b.mp4 -> b.mp4} records one path.
                val transcodedPaths = map.values.filter { it.contains("transcoded_") }
                transcodedHolder.element = transcodedPaths
                if (transcodedPaths.isNotEmpty()) {
                    EditorLog.info("Pre-transcoded ${(transcodedHolder.element as List<*>).size} HEVC 10-bit videos to H.264")
                }
                // A clip whose path maps to a different path is copied with the new path; every
                // other clip keeps the same object.
                timeline = Timeline.withClips(timeline, timeline.clips.map { clip ->
                    val path = clip.inputPath
                    val transcoded = map.get(path) ?: path
                    if (transcoded != path) clip.copy(inputPath = transcoded) else clip
                })
            }
            val clips = timeline.clips
            cleanupOnError = cleanup
            val cancel = cancelFlag
            // The `reverseEnabled` parameter gates the reversed pre-render. The shared cancelFlag is
            // checked again before each step.
            if (reverseEnabled && !cancel.get()) {
                EditorLog.debug("ProVideoEditor-Renderer", "Pre-rendering reversed segments (" + clips.count { it.reverseVideo } + " clip(s))")
                // The list goes to the StringCollector and is stored in reversedHolder only after
                // rendering returns, so a throw leaves the holder unchanged.
                val list = ArrayList<String>()
                val renderFlag = timeline.renderFlag
                val collector = StringCollector(0, list)
                val relay = ProgressRelay(reverseProgress, 13)
                val list1 = renderer.renderReversedSegments(clips, renderFlag, cancel, collector, relay)
                reversedHolder.element = list
                timeline = Timeline.withClips(timeline, list1)
                // Progress is set to 1.0 after the stage, whatever the relay last reported.
                reverseProgress.invoke(1.0)
            }
            if (overlapEnabled && !cancel.get()) {
                EditorLog.debug("ProVideoEditor-Renderer", "Pre-rendering overlap clip transitions")
                val list = ArrayList<String>()
                val list1 = renderer.renderTransitions(timeline.clips, timeline.renderFlag, cancel, StringCollector(1, list), ProgressRelay(transitionProgress, 14))
                transitionHolder.element = list
                timeline = Timeline.withClips(timeline, list1)
                transitionProgress.invoke(1.0)
            }
            // This is posted even when a stage saw a cancel; the RenderTask then runs only the
            // cleanup.
            handler.post(RenderTask(cancel, cleanup, renderer, timeline, renderState, handler, transformerRef, outputRef, resultCallback, errorCallback))
        } catch (e: Exception) {
            exception = e
            // The failure is posted with errorCallback and with the cleanup whenever intermediates may
            // exist. The return ensures nothing further is posted.
            handler.post(CallbackTask(cleanupOnError, errorCallback, exception, 22))
            return
        }
    }
}
