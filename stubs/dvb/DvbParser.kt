// Stand-in for Media3's DvbParser (its decoding is the library's and no job here).
package dvb

import subtitle.SubtitleDecoder

class DvbParser(val initializationData: List<ByteArray>) : SubtitleDecoder
