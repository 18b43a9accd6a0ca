// Stand-in for CameraX camera-pipe: the frame capture queue.
package frames

class FrameCaptureQueue
