// Stand-in for Media3's MediaItem.LiveConfiguration.Builder (obfuscated): every value unset.
package j1

class y_2 {
    @JvmField
    var targetOffsetMs = -9223372036854775807L
}
