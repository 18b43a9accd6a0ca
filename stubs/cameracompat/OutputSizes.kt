// Stand-in for CameraX camera-pipe: the output size lists; it keeps what it is built from.
package cameracompat

class OutputSizes(vararg val deps: Any?)
