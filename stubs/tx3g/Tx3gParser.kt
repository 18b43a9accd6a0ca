// Stand-in for Media3's Tx3gParser (its decoding is the library's and no job here).
package tx3g

import subtitle.SubtitleDecoder

class Tx3gParser(val initializationData: List<ByteArray>) : SubtitleDecoder
