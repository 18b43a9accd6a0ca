/*
 * Built with one log line's fields and then posted; run sends those fields as a map keyed by
 * level, tag, message, timestamp and stackTrace.
 */
package webview.flutter

import app.media2.MediaProcessor

/** One editor log line, sent on the main thread to the editor's log stream if Dart listens. */
class LogEvent(
    private val plugin: MediaProcessor,
    private val level: String?,
    private val tag: String?,
    private val message: String,
    private val timestamp: Long,
    private val stackTrace: String?,
) : Runnable {
    override fun run() {
        // When no log sink is attached, the line is dropped without any error.
        plugin.logSink?.success(
            mapOf(
                "level" to level,
                "tag" to tag,
                "message" to message,
                "timestamp" to timestamp,
                "stackTrace" to stackTrace,
            ),
        )
    }
}
