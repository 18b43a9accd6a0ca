// Stand-in for Media3's SubtitleParser (the parsers' decoding is the library's and no job here).
package subtitle

interface SubtitleDecoder
