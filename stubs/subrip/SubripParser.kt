// Stand-in for Media3's SubripParser (its decoding is the library's and no job here).
package subrip

import subtitle.SubtitleDecoder

class SubripParser : SubtitleDecoder
