// Stand-in for Media3's SubtitleParser.Factory (R8-renamed): w is UNSUPPORTED, the factory of no format.
package o2

interface j {
    companion object {
        @JvmField
        val w: j = object : j {}
    }
}
