// Stand-in for Media3's SubtitleParser.Factory: makes the parsers that transcode subtitle samples;
// UNSUPPORTED is the factory of no format.
package app.track

interface Limiter {
    companion object {
        @JvmField
        val UNSUPPORTED: Limiter = object : Limiter {}
    }
}
