package app.codec

/** The bitrate (bits per second) and MediaCodec bitrate mode that a video encoder is asked for. */
class EncoderProfile(val bitrate: Int, val bitrateMode: Int)
