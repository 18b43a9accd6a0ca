// Stand-in for CameraX camera-pipe: the frame info tracker; it keeps what it is built from.
package frames

class FrameInfoTracker(vararg val deps: Any?)
