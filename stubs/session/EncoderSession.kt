// Stand-in for CameraX's VideoEncoderSession: the video encoder of a recording, the surface it
// reads, its state, the surface request it serves, its start and release futures and their
// completers.
package session

import state.SessionState

class EncoderSession(val encoderFactory: Any?, val sequentialExecutor: Any?, val executor: Any?) {
    var encoder: Any? = null
    var surface: Any? = null
    var state = SessionState.NOT_INITIALIZED
    var surfaceRequest: Any? = null
    var startFuture: Any? = null
    var releaseFuture: Any? = null
    var startCompleter: Any? = null
    var releasedCompleter: Any? = null

    /** Releases the session at once: it keeps no encoder. */
    fun terminateNow() {
        state = SessionState.RELEASED
        encoder = null
    }
}
