// Stand-in for Media3's WebvttParser (its decoding is the library's and no job here).
package webvtt

import subtitle.SubtitleDecoder

class WebvttParser(val kind: Int) : SubtitleDecoder
