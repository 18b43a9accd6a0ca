// Stand-in for CameraX video: a muxer failure.
package muxer

class MuxerException(message: String, cause: Throwable) : Exception(message, cause)
