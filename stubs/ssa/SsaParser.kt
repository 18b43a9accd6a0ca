// Stand-in for Media3's SsaParser (its decoding is the library's and no job here).
package ssa

import subtitle.SubtitleDecoder

class SsaParser(val initializationData: List<ByteArray>) : SubtitleDecoder
