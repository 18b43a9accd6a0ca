/*
 * Pairs an audio MediaFormat with an optional packets file; toString prints it as AudioPreEncoded.
 */
package app.media3

import android.media.MediaFormat
import java.io.File

data class PreEncodedAudio(
    val format: MediaFormat,
    val packetsFile: File?
) {
    override fun toString(): String = "AudioPreEncoded(format=$format, packetsFile=$packetsFile)"
}
