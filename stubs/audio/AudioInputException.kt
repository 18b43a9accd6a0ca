// Stand-in for CameraX's AudioSourceAccessException (camera-video).
package audio

class AudioInputException(message: String?) : Exception(message)
