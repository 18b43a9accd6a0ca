// Stand-in for Media3's SubtitleParser.Factory.
package subtitle

import media.Format

interface SubtitleDecoderFactory {
    fun supportsFormat(format: Format): Boolean

    fun createSubtitleDecoder(format: Format): SubtitleDecoder

    fun getCueReplacementBehavior(format: Format): Int
}
