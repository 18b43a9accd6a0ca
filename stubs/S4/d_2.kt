// Stand-in for Media3's MediaItem.ClippingConfiguration.Builder (obfuscated): the whole media by
// default.
package S4

class d_2 {
    @JvmField
    var startPositionUs = 0L

    @JvmField
    var endPositionUs = Long.MIN_VALUE
}
