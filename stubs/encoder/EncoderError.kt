// Stand-in for CameraX's EncodeException.
package encoder

class EncoderError(message: String, cause: Throwable) : Exception(message, cause)
