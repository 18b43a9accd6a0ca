/*
 * Reschedules itself on handler every 100 ms and fills holder from the pipeline on each pass. It
 * stops rescheduling once either shared flag is set.
 */
package pipeline

import android.os.Handler
import app.picker.Disposable
import app.picker.StepState
import events.ErrorCallback
import java.util.concurrent.atomic.AtomicBoolean

/** Polls a running export every 100 ms and tells [onProgress] its progress (0 to 1) until it ends. */
class Notifier(
    private val cancelled: AtomicBoolean,
    private val finished: AtomicBoolean,
    private val pipeline: Disposable,
    private val holder: StepState,
    private val onProgress: ErrorCallback,
    private val handler: Handler,
) : Runnable {
    override fun run() {
        if (cancelled.get() || finished.get()) return
        // Progress is reported only when getProgress returns 2; holder.progress is a percentage,
        // so 50 reports 0.5.
        if (pipeline.getProgress(holder) == 2) onProgress.invoke(holder.progress / 100.0)
        handler.postDelayed(this, 100)
    }
}
