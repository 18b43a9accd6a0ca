// Stand-in for CameraX camera-pipe: a signal sent to a capture session.
package app.camera2

class SessionSignal(val sessionId: String)
