package app.clip

/** The loosely typed slots of an audio clip, read by AudioClipSpec. */
class ClipSource(
    @JvmField val label: Any?,
    @JvmField val uri: Any?,
    @JvmField val startGain: Any?,
    @JvmField val endGain: Any?,
    @JvmField val duration: Any?,
    @JvmField val envelope: Any?,
)
