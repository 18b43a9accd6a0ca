package model

/**
 * A stop-motion request: its [frames] at [frameRate] frames a second, the output size ([width] and
 * [height], else the first frame's), how frames [fit] that size ("cover", "stretch", else contained),
 * the encoder quality [format] (a bitrate) and where the video goes ([outputPath], else its bytes are answered).
 */
class StopMotionRequest(
    @JvmField val frames: List<Frame>,
    @JvmField val frameRate: Double,
    @JvmField val width: Int?,
    @JvmField val height: Int?,
    @JvmField val fit: String,
    @JvmField val format: Int?,
    @JvmField val outputPath: String?,
)
