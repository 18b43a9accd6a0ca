// Stand-in for CameraX's Recorder.RecordingRecord (camera-video): its event listener and whether
// it is persistent.
package video

import java.util.function.Consumer

class RecordingSession(val eventListener: Consumer<RecordingEvent?>, val isPersistent: Boolean = false) {
    /** What the encodings-finished callback calls ended: a persistent recording is not finalized on failure. */
    val ended: Boolean
        get() = isPersistent
}
