// Stand-in for CameraX's capture request (ProcessingRequest): its request id.
package pipeline

class RequestInfo(val requestId: Int)
