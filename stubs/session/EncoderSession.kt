// Stand-in for CameraX's VideoEncoderSession: the video encoder of a recording, the surface it
// reads, its state and the completer told when it is released.
package session

import state.SessionState

class EncoderSession(val encoderFactory: Any?, val executor: Any?, val sequentialExecutor: Any?) {
    var encoder: Any? = null
    var surface: Any? = null
    var state = SessionState.NOT_INITIALIZED
    var releasedCompleter: Any? = null

    /** Releases the session at once: it keeps no encoder. */
    fun terminateNow() {
        state = SessionState.RELEASED
        encoder = null
    }
}
