/*
 * Forwards each recording event to Dart: onEvent hands the event, together with the listener
 * itself, to the Api, whose subclass does the sending on its registrar.
 */
package app.dispatch

import video.RecordingEvent

/** The camera plugin's listener of a recording's events: each event goes to Dart through [api]. */
class VideoRecordEventListener(@JvmField val api: Api) {
    fun onEvent(event: RecordingEvent) = api.onEvent(this, event)

    /** The listener's Pigeon API: the registrar it runs on, and the call that sends Dart an event. */
    abstract class Api(@JvmField val registrar: RecordingSession) {
        abstract fun onEvent(listener: VideoRecordEventListener, event: RecordingEvent)
    }
}
