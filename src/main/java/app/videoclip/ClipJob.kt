/*
 * Pairs a Dart call with cancel and completion flags, so the call is answered exactly once.
 */
package app.videoclip

import io.flutter.plugin.common.MethodChannel.Result as FlutterResult
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A running editor job (render, stop-motion or split) and the Dart call that waits for it. The
 * first answer sets [completed]; [canceled] is set when Dart cancels the job.
 */
class ClipJob(@JvmField val result: FlutterResult) {
    @JvmField val canceled = AtomicBoolean(false)
    @JvmField val completed = AtomicBoolean(false)

    companion object {
        /** Answers [job]'s call with the error [code] and [message], unless it was answered already. */
        @JvmStatic
        fun fail(job: ClipJob, code: String, message: String?) {
            // compareAndSet lets only the first answer through, so a fail after any earlier answer
            // does nothing.
            if (job.completed.compareAndSet(false, true)) job.result.error(code, message, null)
        }
    }
}
