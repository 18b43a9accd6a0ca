// Stand-in for Media3's Mp4VttParser (its decoding is the library's and no job here).
package extractor

import subtitle.SubtitleDecoder

class Mp4VttParser(val kind: Int) : SubtitleDecoder
