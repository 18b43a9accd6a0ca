// Stand-in for CameraX camera-pipe: the video usage control; it keeps what it is built from.
package controls

class VideoUsageControl(vararg val deps: Any?)
