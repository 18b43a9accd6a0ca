/*
 * Holds the same flags, watchdog and pipeline references as the running split. When called, it
 * hands them to ImagePickerHelper.failWith with a CancellationException, so a cancel takes the
 * same path as a failed half.
 */
package pipeline

import android.os.Handler
import app.media2.CallbackDispatcher
import app.picker.ImagePickerHelper
import events.Callback
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/** The cancel handle of a split (kind 0): fails the split as cancelled, unless it has finished. */
class SplitCanceller(
    private val finished: AtomicBoolean,
    private val cancelled: AtomicBoolean,
    private val handler: Handler,
    private val onError: CallbackDispatcher,
    private val timeoutRef: AtomicReference<Any?>,
    private val pipelineRef: AtomicReference<Any?>,
    private val kind: Int,
) : Callback {
    override fun invoke(): Any? {
        ImagePickerHelper.failWith(finished, cancelled, handler, onError, timeoutRef, pipelineRef, CancellationException("Split canceled"))
        // Returns Unit because Callback's result is typed Any?.
        return Unit
    }
}
