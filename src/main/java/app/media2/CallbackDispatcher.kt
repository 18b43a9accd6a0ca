/*
 * Turns one untyped callback value from a media job into work for MediaProcessor, with the branch
 * picked by the kind fixed at construction. Failure kinds log the error and post a
 * FailureDispatcher. Result kinds post a SuccessDispatcher, and kinds 4 and 6 post other task
 * types, all queued through owner.handler. Progress kinds are not queued: they call
 * owner.reportProgress directly on whatever thread invokes the callback. The path given at
 * construction goes with every outcome, so the owner can match it to its job.
 */
package app.media2

import app.dispatch2.TaskDispatcher
import app.picker.CallbackTask
import app.videolog.EditorLog
import events.ErrorCallback

// kind selects which result, progress value or error this callback forwards through the owner's handler
class CallbackDispatcher(private val owner: MediaProcessor, private val path: String, private val kind: Int) :
    ErrorCallback {
    /**
     * Each kind fixes p1's type: Throwable for failures, Double for progress, ByteArray for
     * output (null when the output went to a given path), and Map or List for 4 and 6. A mismatch
     * throws ClassCastException.
     */
    override fun invoke(p1: Any?) {
        when (kind) {
            // The four failure kinds pass different codes to FailureDispatcher: 1 here, 3 for
            // audio extraction, 2 for splitting and 0 for rendering.
            0 -> {
                val error = p1 as Throwable
                EditorLog.verbose("StopMotion", "Error rendering stop-motion: ${error.message}")

                owner.handler.post(
                    FailureDispatcher(
                        owner,
                        path,
                        error,
                        1
                    )
                )

            }

            // Progress skips the handler, so reportProgress runs synchronously on the caller's
            // thread, while results and errors run later, from the handler's queue.
            1 -> {
                val progress = p1 as Double
                owner.reportProgress(path, progress)
            }

            2 -> {
                // The cast allows null, and a null value goes to SuccessDispatcher unchanged; a
                // non-null value of another type fails the cast.
                val bytes = p1 as ByteArray?
                val dispatcher =
                    SuccessDispatcher(
                        owner,
                        path,
                        bytes,
                        1
                    )
                owner.handler.post(dispatcher)
            }

            3 -> {
                val error = p1 as Throwable
                EditorLog.verbose("ExtractAudio", "Error extracting audio: ${error.message}")
                owner.handler.post(FailureDispatcher(owner, path, error, 3))
            }

            // This kind posts a TaskDispatcher with selector 3, the owner and the path, once the
            // value has passed the Map cast.
            4 -> {
                val unsupported = p1 as Map<*, *>
                val dispatch = TaskDispatcher(3, owner, path)
                owner.handler.post(dispatch)
            }

            5 -> {
                val progress = p1 as Double
                owner.reportProgress(
                    path,
                    progress
                )
            }

            // The list goes to CallbackTask as is, with 18 as its selector; the element types are
            // not checked here.
            6 -> {
                val command = p1 as List<*>
                val dispatcher = CallbackTask(owner, path, command, 18)
                owner.handler.post(dispatcher)
            }

            // Unlike kinds 0 and 3, this kind hands the throwable itself to the log and adds its
            // class name to the message.
            7 -> {
                val error = p1 as Throwable
                EditorLog.verbose(
                    "SplitVideo",
                    "Error splitting video: ${error::class.java.name}: ${error.message}",
                    error
                )
                owner.handler.post(
                    FailureDispatcher(
                        owner,
                        path,
                        error,
                        2
                    )
                )
            }

            8 -> {
                val progress = p1 as Double
                owner.reportProgress(
                    path,
                    progress
                )
            }

            9 -> {
                val progress = p1 as Double
                owner.reportProgress(path, progress)
            }

            // SuccessDispatcher gets code 0 here, 1 in kind 2 and 2 in the fallback branch.
            10 -> {
                val bytes = p1 as ByteArray?
                val dispatcher =
                    SuccessDispatcher(owner, path, bytes, 0)
                owner.handler.post(dispatcher)
            }

            11 -> {
                val t = p1 as Throwable
                EditorLog.verbose(
                    "RenderVideo",
                    "Error rendering video: ${t::class.java.name}: ${t.message}", t
                )
                val dispatcher = FailureDispatcher(
                    owner,
                    path,
                    t,
                    0
                )
                owner.handler.post(dispatcher)
            }

            12 -> {
                val progress = p1 as Double
                owner.reportProgress(path, progress)
            }

            else -> {
                // Every kind not matched above lands here, including negatives and anything above
                // 12, so those kinds must supply a ByteArray or null.
                val raw = p1 as ByteArray?
                val runnable = SuccessDispatcher(owner, path, raw, 2)
                owner.handler.post(runnable)
            }
        }
    }

}
