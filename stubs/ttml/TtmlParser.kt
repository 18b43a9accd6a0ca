// Stand-in for Media3's TtmlParser (its decoding is the library's and no job here).
package ttml

import subtitle.SubtitleDecoder

class TtmlParser : SubtitleDecoder
