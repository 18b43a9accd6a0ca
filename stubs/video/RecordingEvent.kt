// Stand-in for CameraX's VideoRecordEvent (camera-video): here its finalize form, an error code and
// cause.
package video

class RecordingEvent(val error: Int, val cause: Throwable?)
