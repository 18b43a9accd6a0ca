// Stand-in for CameraX's VideoOutput.SourceState (camera-video).
package video

enum class VideoSourceState { ACTIVE_STREAMING, ACTIVE_NON_STREAMING, INACTIVE }
