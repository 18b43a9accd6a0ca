// Stand-in for CameraX camera-pipe: the frame request registry.
package frames

class FrameRequestRegistry
