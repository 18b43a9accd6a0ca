package app.media3

/** Result of decoding a custom audio file. */
data class DecodedAudio(
    val pcmBytes: ByteArray,
    val sampleRate: Int,
    val channelCount: Int,
)
