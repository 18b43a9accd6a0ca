package app.media3

import android.media.MediaFormat
import java.io.File

/**
 * Pre-encoded custom audio: its media format and the file holding its
 * encoded packets.
 */
data class AudioPreEncoded(
    val format: MediaFormat,
    val packetsFile: File,
)
