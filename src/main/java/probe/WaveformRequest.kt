package probe

/** A waveform job: its id, the media file whose audio it reads, and the peaks it takes a second. */
class WaveformRequest(
    @JvmField val id: String,
    @JvmField val inputPath: String,
    @JvmField val samplesPerSecond: Int,
)
