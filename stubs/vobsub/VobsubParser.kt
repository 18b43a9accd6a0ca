// Stand-in for Media3's VobsubParser (its decoding is the library's and no job here).
package vobsub

import subtitle.SubtitleDecoder

class VobsubParser(val initializationData: List<ByteArray>) : SubtitleDecoder
