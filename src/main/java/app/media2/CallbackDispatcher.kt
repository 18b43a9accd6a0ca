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
            0 -> {
                val bytes = p1 as Throwable
                EditorLog.verbose("StopMotion", "Error rendering stop-motion: ${bytes.message}")

                owner.handler.post(
                    FailureDispatcher(
                        owner,
                        path,
                        bytes,
                        1
                    )
                )

            }

            1 -> {
                val bytes = p1 as Double
                // Progress goes straight to reportProgress without being posted to the handler,
                // unlike results and failures.
                owner.reportProgress(path, bytes)
            }

            2 -> {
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
                val runnable = p1 as Throwable
                EditorLog.verbose("ExtractAudio", "Error extracting audio: ${runnable.message}")
                owner.handler.post(FailureDispatcher(owner, path, runnable, 3))
            }

            4 -> {
                // The map is only cast, never passed on. Only the path reaches the task.
                val unsupported = p1 as Map<*, *>
                val dispatch = TaskDispatcher(3, owner, path)
                owner.handler.post(dispatch)
            }

            // Kinds 1, 5, 8, 9 and 12 all report progress in the same way.
            5 -> {
                val failure = p1 as Double
                owner.reportProgress(
                    path,
                    failure
                )
            }

            6 -> {
                val command = p1 as List<*>
                val dispatcher = CallbackTask(owner, path, command, 18)
                owner.handler.post(dispatcher)
            }

            7 -> {
                val incompleteParts = p1 as Throwable
                // The class name is logged with the message because Throwable.message may be null.
                // The throwable is also passed so its trace can be logged.
                EditorLog.verbose(
                    "SplitVideo",
                    "Error splitting video: ${incompleteParts::class.java.name}: ${incompleteParts.message}",
                    incompleteParts
                )
                owner.handler.post(
                    FailureDispatcher(
                        owner,
                        path,
                        incompleteParts,
                        2
                    )
                )
            }

            8 -> {
                val source = p1 as Double
                owner.reportProgress(
                    path,
                    source
                )
            }

            9 -> {
                val errorOutput = p1 as Double
                owner.reportProgress(path, errorOutput)
            }

            10 -> {
                val e = p1 as ByteArray?
                val dispatcher =
                    SuccessDispatcher(owner, path, e, 0)
                owner.handler.post(dispatcher)
            }

            11 -> {
                val t = p1 as Throwable
                EditorLog.verbose(
                    "RenderVideo",
                    "Error rendering video: ${t::class.java.name}: ${t.message}", t
                )
                val defaultValue = FailureDispatcher(
                    owner,
                    path,
                    t,
                    0
                )
                owner.handler.post(defaultValue)
            }

            12 -> {
                val rawMessage = p1 as Double
                owner.reportProgress(path, rawMessage)
            }

            else -> {
                // Every kind above 12, or negative, treats p1 as output bytes with selector 2.
                val raw = p1 as ByteArray?
                val runnable = SuccessDispatcher(owner, path, raw, 2)
                owner.handler.post(runnable)
            }
        }
    }

}
