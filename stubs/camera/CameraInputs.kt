// Stand-in for CameraX camera-pipe: the input streams a camera graph is built for.
package camera

class CameraInputs(vararg val streams: Any?)
