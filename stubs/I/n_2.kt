// Stand-in for CameraX's CameraControl.OperationCanceledException (R8-renamed).
package I

class n_2(message: String) : Exception(message)
