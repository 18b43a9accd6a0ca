// Stand-in for Media3's SubtitleParser.Factory: makes the parsers that transcode subtitle samples.
package app.track

interface Limiter
