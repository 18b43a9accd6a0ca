/*
 * Polls a transformer's progress on a Handler. Each run reads the progress into the shared holder,
 * reports it as a 0–1 fraction, and reposts itself every 200 ms. Polling stops once the cancelled
 * flag is set or the transformer returns a state of 0.
 */
package app.audio2

import android.os.Handler
import app.picker.Disposable
import app.picker.StepState
import events.ErrorCallback
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

class ProgressPoller(
    private val cancelled: AtomicBoolean,
    private val transformer: Any,
    private val progressHolder: StepState,
    private val onProgress: ErrorCallback,
    private val handler: Handler,
    private val mode: Int
) : Runnable {

    /**
     * The cancelled flag is checked again after reporting, so a cancel that arrives during a run
     * still prevents the repost.
     */
    override fun run() {
        if (cancelled.get()) return
        // Mode 0 holds the transformer itself, any other mode a reference to a not yet initialized one
        val currentTransformer = if (mode == 0) {
            transformer as Disposable
        } else {
            ((transformer as Ref.ObjectRef<*>).element
                ?: throw UninitializedPropertyAccessException("lateinit property transformer has not been initialized")) as Disposable
        }
        val state = currentTransformer.getProgress(progressHolder)
        val progress = progressHolder.progress
        // Negative progress is not reported. Otherwise the percent value is scaled, so 45 is
        // reported as 0.45.
        if (progress >= 0) onProgress.invoke(progress / 100.0)
        if (!cancelled.get() && state != 0) {
            handler.postDelayed(this, 200);
        }
    }
}
