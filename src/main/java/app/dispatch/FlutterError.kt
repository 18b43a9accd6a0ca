/*
 * Runs on the main thread and forwards one recording event to its listener, which passes it on to
 * the API.
 */
package app.dispatch

import video.RecordingEvent

/** Kind 3: hands a recording event to its listener (run on the main thread). */
class FlutterError(val kind: Int, val listener: VideoRecordEventListener, val event: RecordingEvent) : Runnable {
    override fun run() = listener.onEvent(event)
}
