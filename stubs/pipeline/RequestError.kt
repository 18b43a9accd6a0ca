// Stand-in for CameraX's CaptureNode.RequestWithCallback failure: a request id and its failure.
package pipeline

import camera.CaptureFailure

class RequestError(val requestId: Int, val failure: CaptureFailure)
