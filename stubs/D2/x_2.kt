// Stand-in for Media3 Transformer's EncoderSelector-style codec scorer (R8-renamed): a scores a codec
// (lower is better).
package D2

import android.media.MediaCodecInfo

interface x_2 {
    fun a(it: MediaCodecInfo): Int
}
