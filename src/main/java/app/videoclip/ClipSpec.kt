package app.videoclip

/**
 * A render's output: the file it goes to (null: a file in the cache whose bytes are the answer),
 * and the custom audio track laid over the clips (its file and volume), when there is one.
 */
class ClipSpec(
    @JvmField val outputPath: String?,
    @JvmField val audioPath: String?,
    @JvmField val audioVolume: Float?,
)
