// Stand-in for the CameraX frame that a FrameConsumer takes.
package imaging

class FrameData
