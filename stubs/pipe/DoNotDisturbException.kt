// Stand-in for CameraX camera-pipe: metadata blocked by Do Not Disturb.
package pipe

class DoNotDisturbException(message: String) : Exception(message)
