package app.videoclip

/** The device has no encoder for the format a render asks for. */
class UnsupportedEncoderException(message: String?) : Exception(message)
