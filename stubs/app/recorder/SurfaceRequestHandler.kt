// Stand-in for CameraX Recorder's surface-request listener: the recorder it serves.
package app.recorder

import video.VideoRecorder

class SurfaceRequestHandler(val recorder: VideoRecorder)
