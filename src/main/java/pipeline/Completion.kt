/*
 * a is the export's end callback and b its failure callback. Each of them passes only when finish
 * flips the shared finished flag from false to true. A second end, or any end that comes after
 * finished was set elsewhere, does nothing. The winner also takes the watchdog out of timeoutRef
 * and unposts it from handler.
 */
package pipeline

import D2.B0_2
import D2.b0_2
import D2.o_2
import android.os.Handler
import app.picker.CallContext
import events.Callback
import events.ErrorCallback
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * The listener of one split half's export: the first of its end, its failure or its watchdog
 * finishes it. An end tells full progress and [onComplete]; a failure deletes the output and tells
 * [onError].
 */
class Completion(
    private val finished: AtomicBoolean,
    private val cancelled: AtomicBoolean,
    private val timeoutRef: AtomicReference<Any?>,
    private val onProgress: ErrorCallback,
    private val onComplete: Callback,
    private val handler: Handler,
    private val outputFile: File,
    private val onError: ErrorCallback,
) : B0_2 {
    override fun a(composition: o_2, exportResult: b0_2) {
        if (!finish()) return
        onProgress.invoke(1.0)
        onComplete.invoke()
    }

    override fun b(composition: o_2, exportResult: b0_2, exception: CallContext) {
        if (!finish()) return
        outputFile.delete()
        onError.invoke(exception)
    }

    private fun finish(): Boolean {
        // compareAndSet checks and sets in one step, so two ends racing on different threads
        // cannot both pass.
        if (!finished.compareAndSet(false, true)) return false
        (timeoutRef.getAndSet(null) as Runnable?)?.let { handler.removeCallbacks(it) }
        return true
    }
}
