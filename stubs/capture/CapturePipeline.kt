// Stand-in for CameraX camera-pipe: the still capture pipeline; it keeps what it is built from.
package capture

class CapturePipeline(vararg val deps: Any?)
