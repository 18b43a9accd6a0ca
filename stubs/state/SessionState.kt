// Stand-in for CameraX's VideoEncoderSession.VideoEncoderState.
package state

enum class SessionState { NOT_INITIALIZED, INITIALIZING, PENDING_RELEASE, READY, RELEASED }
