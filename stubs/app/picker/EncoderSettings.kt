// Stand-in for Media3 transformer's VideoEncoderSettings: bitrate, bitrate mode, profile, level,
// I-frame interval, operating rate, priority and the repeat/encoding-delay fields.
package app.picker

class EncoderSettings(
    val bitrate: Int,
    val bitrateMode: Int,
    val profile: Int,
    val level: Int,
    val iFrameIntervalSeconds: Float,
    val operatingRate: Int,
    val priority: Int,
    val repeatPreviousFrameIntervalUs: Long,
    val maxBFrames: Int,
    val numNonBidirectionalTemporalLayers: Int,
    val numBidirectionalTemporalLayers: Int,
)
