// Stand-in for CameraX camera-pipe: the frame state tracker; it keeps what it is built from.
package frames

class FrameStateTracker(vararg val deps: Any?)
