// Stand-in for a CameraX-like capture result: the image and the session config it was taken with.
package app.capture

import app.image.ImageFrame

class CaptureResult(val frame: ImageFrame, val config: Any?)
